/*
 * Holds direct references to the views of a hand item layout: a root ConstraintLayout plus two
 * ImageViews, found once when the binding is built. No variables or expressions are bound, so the
 * dirty-flag cycle only records that a first bind is pending and clears it when that bind runs.
 */
package com.pelmenix.webrtcclient.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.pelmenix.webrtcclient.R;

@SuppressWarnings("unchecked")
public class HandItemBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Maps view ids to slots in the array built by mapBindings. Slot 0 is left for the root
     * layout, so more lands in slot 1 and hand in slot 2.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.more, 1);
        sViewsWithIds.put(R.id.hand, 2);
    }
    // views
    
    @NonNull
    public final ImageView handImage;
    
    @NonNull
    private final ConstraintLayout containerLayout;
    
    @NonNull
    public final ImageView moreImage;

    // runtime
    private long mDirtyFlags = 0xffffffffffffffffL;

    public HandItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root plus the two id-mapped images. The casts below depend on these
        // slot numbers matching sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.handImage = (ImageView) bindings[2];
        this.containerLayout = (ConstraintLayout) bindings[0];
        // Clears the tag that marked the root for mapping.
        this.containerLayout.setTag(null);
        this.moreImage = (ImageView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
