/*
 * Gives direct access to the parts of a title bar: a back image, a back text, a title text and a
 * plain View named titleLine, all under a RelativeLayout root. No variables are declared and
 * nothing is bound, so callers set text and click handling on the public fields themselves.
 * ConferenceListBinding holds one of these as a child. That enclosing binding calls its
 * invalidateAll and hasPendingBindings and runs its pending passes.
 */
package com.pelmenix.webrtcclient.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;

@SuppressWarnings("unchecked")
public class TitleBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    @NonNull
    public final RelativeLayout titleBar;
    @NonNull
    public final ImageView backImage;
    @NonNull
    public final TextView backText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final View titleLine;
    private long dirtyFlags = -1L;

    static {
        includes = null;
        // Slots 1–4 come from these ids; slot 0, the root, is located by tag, and its tag is
        // cleared in the constructor.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.back_text, 1);
        viewsWithIds.put(R.id.back_image, 2);
        viewsWithIds.put(R.id.title_text, 3);
        viewsWithIds.put(R.id.title_line, 4);
    }

    public TitleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root plus the four id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.backImage = (ImageView) bindings[2];
        this.backText = (TextView) bindings[1];
        this.titleLine = (View) bindings[4];
        this.titleBar = (RelativeLayout) bindings[0];
        this.titleBar.setTag(null);
        this.titleText = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // No variables exist, so any id is accepted and ignored.
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Only resets the flag, because nothing here is bound.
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

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag in use; an enclosing binding's invalidateAll reaches this
            // method, so the title is marked pending and a pass is requested alongside its
            // parent's.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



}
