/*
 * Binds one presentation row in the whiteboard list: setItem stores a Presentation, sets bit 0x1
 * and requests a rebind. On the next pass executeBindings puts the item's file name and uploader
 * into two TextViews and lets PresentationAdapter set alpha, visibility, colour and action text
 * from the same item. dirtyFlags is shared by setItem, invalidateAll and executeBindings under
 * this object's lock, and a pass applies the views whenever either of its two bits is set.
 */
package com.pelmenix.webrtcclient.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.whiteboard.model.Presentation;
import com.pelmenix.whiteboard.presentation.PresentationAdapter;

public class WhiteboardItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES;

    private static final SparseIntArray VIEW_IDS;

    static {
        INCLUDES = null;
        // VIEW_IDS is null, so mapBindings finds all six views through their binding tags alone.
        VIEW_IDS = null;
    }

    @NonNull
    public final ImageView icon;

    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final TextView subText;

    @Nullable
    private Presentation item;

    /**
     * All-ones until the constructor's invalidateAll sets it to 0x2.
     */
    private long dirtyFlags = -1L;

    public WhiteboardItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        // Six slots, one per tagged view, from the root in slot 0 to statusText in slot 5.
        final Object[] bindings = mapBindings(bindingComponent, view, 6, INCLUDES, VIEW_IDS);
        this.icon = (ImageView) bindings[1];
        // Every view here was found by tag, so each tag is cleared once it has been resolved.
        this.icon.setTag(null);
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.titleText = (TextView) bindings[2];
        this.titleText.setTag(null);
        this.timeText = (TextView) bindings[4];
        this.timeText.setTag(null);
        this.statusText = (TextView) bindings[5];
        this.statusText.setTag(null);
        this.subText = (TextView) bindings[3];
        this.subText.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    public void setItem(@Nullable Presentation item) {
        this.item = item;
        // Bit 0x1 means "item changed"; OR-ing keeps a pending 0x2 from invalidateAll.
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        // Id 6 matches the id setVariable routes to setItem.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object object) {
        boolean result = true;
        // Only variable id 6 is accepted; any other id returns false.
        if (6 == variableId) {
            setItem((Presentation) object);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copy-and-clear under the lock, so a setItem during the pass marks the flags again and
        // causes another pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        String stringTitleText = null;

        String stringSubText = null;

        Presentation item = this.item;

        // 0x3 covers both bits. Example: after construction the flags are 0x2, so 0x2 & 0x3 is
        // non-zero and the views are set; after setItem alone the flags are 0x1, and 0x1 & 0x3 is
        // also non-zero.
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null item both strings stay null, so the title and subtitle are set to null
            // text.
            if (item != null) {
                stringTitleText = item.getFileName();
                stringSubText = item.getUploader();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // The adapter calls get the item itself, null included, and derive the state-based
            // styling from it.
            PresentationAdapter.setAlphaByState(this.icon, item);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, stringTitleText);
            PresentationAdapter.setAlphaByState(this.titleText, item);
            PresentationAdapter.setVisibilityByState(this.timeText, item);
            PresentationAdapter.setAlphaByState(this.statusText, item);
            PresentationAdapter.setTextColorByState(this.statusText, item);
            // Three adapters act on statusText in turn: alpha, then text colour, then action text.
            PresentationAdapter.setActionText(this.statusText, item);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subText, stringSubText);
            PresentationAdapter.setAlphaByState(this.subText, item);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit reports pending work until the next pass clears it.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 forces the next pass to rewrite every view even when the item is unchanged.
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered, so no field change requests a rebind.
        return false;
    }

}
