/*
 * Exposes the views of a video call bar: a RelativeLayout root, the return and switch-camera
 * ImageViews, and TextViews for speaker, hang-up, the timer and the videovmr text, all found in
 * one mapBindings pass in the constructor. No data is bound, so any text or listener must be set
 * on these fields directly. The dirty flag only reports whether the initial pass scheduled by
 * invalidateAll is still pending.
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

import com.pelmenix.webrtcclient.R;

@SuppressWarnings("unchecked")
public class VideoCallBarBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Six ids go to slots 1 to 6 in this order: return, speaker, videovmr, timer, switch camera,
     * hang-up. Slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.v_return, 1);
        sViewsWithIds.put(R.id.v_speaker, 2);
        sViewsWithIds.put(R.id.videovmr_text, 3);
        sViewsWithIds.put(R.id.video_timer_text, 4);
        sViewsWithIds.put(R.id.v_switch_camera, 5);
        sViewsWithIds.put(R.id.v_hung_up, 6);
    }
    // views
    
    @NonNull
    public final RelativeLayout containerLayout;
    
    @NonNull
    public final TextView hangUpText;
    
    @NonNull
    public final ImageView returnImage;
    
    @NonNull
    public final TextView speakerText;
    
    @NonNull
    public final ImageView switchCameraImage;
    
    @NonNull
    public final TextView videoTimerText;
    
    @NonNull
    public final TextView videoVmrText;
    // runtime
    private long mDirtyFlags = 0xffffffffffffffffL;

    public VideoCallBarBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots: the root and six children. For example, v_hung_up was put at 6, so
        // bindings[6] becomes hangUpText.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.containerLayout = (RelativeLayout) bindings[0];
        // Drops the root's mapping tag before setRootTag attaches this binding to it.
        this.containerLayout.setTag(null);
        this.hangUpText = (TextView) bindings[6];
        this.returnImage = (ImageView) bindings[1];
        this.speakerText = (TextView) bindings[2];
        this.switchCameraImage = (ImageView) bindings[5];
        this.videoTimerText = (TextView) bindings[4];
        this.videoVmrText = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Nonzero means a bind is pending, which hasPendingBindings reports.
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
            // Resets the flags under the lock. Nothing else is bound, so this ends the pass.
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
