/*
 * Holds typed references to the conference header's views so callers can set them directly; the
 * layout has no variables, no listeners and no binding expressions. The constructor resolves the
 * seven views through mapBindings, and executeBindings only clears dirtyFlags, so a rebind changes
 * no view.
 */
package com.pelmenix.webrtcclient.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;

public class ConferenceHeaderBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    /**
     * Six child views are found by id in slots 1 to 6; slot 0 is the root, found by its tag.
     */
    private static final SparseIntArray VIEW_IDS;

    static {
        INCLUDES = null;
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.time_text, 1);
        VIEW_IDS.put(R.id.conf_name_relative, 2);
        VIEW_IDS.put(R.id.live_image, 3);
        VIEW_IDS.put(R.id.conf_name_text, 4);
        VIEW_IDS.put(R.id.call_image, 5);
        VIEW_IDS.put(R.id.conf_num_text, 6);
    }

    @NonNull
    public final ImageView callImage;

    @NonNull
    public final RelativeLayout confNameRelative;

    @NonNull
    public final TextView confNameText;

    @NonNull
    public final TextView confNumText;

    @NonNull
    public final ImageView liveImage;

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextView timeText;

    private long dirtyFlags = -1L;

    public ConferenceHeaderBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        final Object[] bindings = mapBindings(bindingComponent, view, 7, INCLUDES, VIEW_IDS);
        this.callImage = (ImageView) bindings[5];
        this.confNameRelative = (RelativeLayout) bindings[2];
        this.confNameText = (TextView) bindings[4];
        this.confNumText = (TextView) bindings[6];
        this.liveImage = (ImageView) bindings[3];
        this.root = (ConstraintLayout) bindings[0];
        // Only the root carried a binding tag, so it is the only view whose tag is cleared; the
        // rest were found by id.
        this.root.setTag(null);
        this.timeText = (TextView) bindings[1];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object object) {
        // Returns true for any id and stores nothing.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The pass has no bindings to apply; clearing the flags is its only effect, after
            // which hasPendingBindings returns false.
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets a single bit so that hasPendingBindings reports work until the next pass clears
            // it.
            this.dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered, so changes never call for a rebind.
        return false;
    }
}
