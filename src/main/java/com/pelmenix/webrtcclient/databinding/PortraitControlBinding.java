/*
 * Holds typed references to the portrait control bar's views: a LinearLayout root and five
 * ImageViews, all public, located once by mapBindings in the constructor. With no variables to
 * bind, the only state is mDirtyFlags. invalidateAll sets it, hasPendingBindings reads it and
 * executeBindings resets it to zero.
 */
package com.pelmenix.webrtcclient.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelmenix.webrtcclient.R;

@SuppressWarnings("unchecked")
public class PortraitControlBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Id-to-slot table for the five children: the _port ids go to slots 1 to 5, and slot 0 holds
     * the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.v_mic_port, 1);
        sViewsWithIds.put(R.id.v_video_port, 2);
        sViewsWithIds.put(R.id.v_control_port, 3);
        sViewsWithIds.put(R.id.v_more_port, 4);
        sViewsWithIds.put(R.id.v_more_dot_port, 5);
    }
    // views
    
    @NonNull
    public final LinearLayout containerLayout;
    
    @NonNull
    public final ImageView controlImage;
    
    @NonNull
    public final ImageView micImage;
    
    @NonNull
    public final ImageView moreDotImage;
    
    @NonNull
    public final ImageView moreImage;
    
    @NonNull
    public final ImageView videoImage;
    // runtime
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PortraitControlBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // bindings has six entries. bindings[4] comes from v_more_port and bindings[5] from
        // v_more_dot_port, which is why moreImage and moreDotImage read them in that order.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.containerLayout = (LinearLayout) bindings[0];
        // Clears the mapping tag the root carried.
        this.containerLayout.setTag(null);
        this.controlImage = (ImageView) bindings[3];
        this.micImage = (ImageView) bindings[1];
        this.moreDotImage = (ImageView) bindings[5];
        this.moreImage = (ImageView) bindings[4];
        this.videoImage = (ImageView) bindings[2];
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
        // Locking pairs with the writes in invalidateAll and executeBindings, so this read sees
        // their latest value.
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
            // Accepts any id without storing anything, since no variable fields exist here.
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
