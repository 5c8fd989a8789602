/*
 * Binds the portrait video call layout, whose root is a RelativeLayout, and exposes its return,
 * speaker, camera switch and hang-up images and its timer text as fields. The views are read once
 * from the slot array in the constructor. There are no variables or listeners, so a binding pass
 * only clears the dirty bits.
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

public class VideoCallPortBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root and these five ids take slots 1 to 5, so mapBindings gets a size of
        // 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.v_return_port, 1);
        sViewsWithIds.put(R.id.v_speaker_port, 2);
        sViewsWithIds.put(R.id.video_timer_text_port, 3);
        sViewsWithIds.put(R.id.v_switch_camera_port, 4);
        sViewsWithIds.put(R.id.v_hung_up_port, 5);
    }
    @NonNull
    public final ImageView hangUpImage;
    /**
     * All bits set, so the binding reports pending work until its first pass.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final RelativeLayout root;
    @NonNull
    public final ImageView returnImage;
    @NonNull
    public final ImageView speakerImage;
    @NonNull
    public final ImageView switchCameraImage;
    @NonNull
    public final TextView timerText;
    public VideoCallPortBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        // 0 observed fields, matching the onFieldChange below, which always returns false.
        super(bindingComponent, view, 0);
        final Object[] bindings = mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds);
        this.hangUpImage = (ImageView) bindings[5];
        this.returnImage = (ImageView) bindings[1];
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.speakerImage = (ImageView) bindings[2];
        this.switchCameraImage = (ImageView) bindings[4];
        this.timerText = (TextView) bindings[3];
        // Only the root's tag is cleared. The five id-bound views keep their own tags.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id is reported as set and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }
    @Override
    protected void executeBindings() {
        // Only clears the dirty bits, since nothing is bound to the views.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Writing 0x1 makes hasPendingBindings true until the requested pass runs.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
