/*
 * Gives typed access to the views of a landscape control bar: a LinearLayout root, four TextViews
 * and one ImageView, looked up once in the constructor. Nothing is bound from variables, so
 * rebinding only toggles the pending flag. The constructor marks a bind pending through
 * invalidateAll, and executeBindings clears it.
 */
package com.pelmenix.webrtcclient.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;

@SuppressWarnings("unchecked")
public class LandscapeControlBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Slots 1 to 5 are for the five id-mapped children. Slot 0 is the root, which the constructor
     * reads separately.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.v_mic, 1);
        sViewsWithIds.put(R.id.v_video, 2);
        sViewsWithIds.put(R.id.v_control, 3);
        sViewsWithIds.put(R.id.v_more, 4);
        sViewsWithIds.put(R.id.v_more_dot_land, 5);
    }
    // views
    
    @NonNull
    private final LinearLayout containerLayout;
    
    @NonNull
    public final TextView controlText;
    
    @NonNull
    public final TextView micText;
    
    @NonNull
    public final TextView moreText;
    
    @NonNull
    public final ImageView moreDotImage;
    
    @NonNull
    public final TextView videoText;
    // runtime
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LandscapeControlBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root plus five children. Each cast below relies on the slot number from
        // sViewsWithIds; for example, v_more_dot_land is put at 5, so bindings[5] is cast to
        // ImageView.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.containerLayout = (LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.controlText = (TextView) bindings[3];
        this.micText = (TextView) bindings[1];
        this.moreText = (TextView) bindings[4];
        this.moreDotImage = (ImageView) bindings[5];
        this.videoText = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings true until executeBindings runs, and
            // requestRebind then schedules that run.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the flags under the same lock that invalidateAll uses, so a flag set
        // after the clear is kept for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
