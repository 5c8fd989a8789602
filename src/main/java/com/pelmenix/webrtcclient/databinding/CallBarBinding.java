/*
 * Binds the full-width call bar layout, whose root is a ConstraintLayout, to the view fields
 * declared in CallLayoutBinding. A static table gives each view id its slot in the array that
 * mapBindings fills. The private constructor casts those slots into the superclass constructor,
 * passing null for the views this layout lacks. The binding holds no variables and observes
 * nothing, so a binding pass only clears the dirty bits.
 */
package com.pelmenix.webrtcclient.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;

public class CallBarBinding extends CallLayoutBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, so these 20 ids take slots 1 to 20. That is why 21 is passed to
        // mapBindings below. The constructor reads views by these slot numbers, so changing a
        // number here means changing the matching cast.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.relative, 1);
        sViewsWithIds.put(R.id.btn_viewgroup, 2);
        sViewsWithIds.put(R.id.mic_image, 3);
        sViewsWithIds.put(R.id.mic_text, 4);
        sViewsWithIds.put(R.id.video_image, 5);
        sViewsWithIds.put(R.id.video_text, 6);
        sViewsWithIds.put(R.id.speaker_relative, 7);
        sViewsWithIds.put(R.id.speaker_image, 8);
        sViewsWithIds.put(R.id.speaker_text, 9);
        sViewsWithIds.put(R.id.dh_image, 10);
        sViewsWithIds.put(R.id.dh_text, 11);
        sViewsWithIds.put(R.id.sharepic_relative, 12);
        sViewsWithIds.put(R.id.sharepic_image, 13);
        sViewsWithIds.put(R.id.sharepic_text, 14);
        sViewsWithIds.put(R.id.whiteboard_relative, 15);
        sViewsWithIds.put(R.id.whiteboard_image, 16);
        sViewsWithIds.put(R.id.whiteboard_text, 17);
        sViewsWithIds.put(R.id.close_image, 18);
        sViewsWithIds.put(R.id.hand, 19);
        sViewsWithIds.put(R.id.text, 20);
    }
    /**
     * Starts with every bit set, so hasPendingBindings reports true until the first
     * executeBindings clears it.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout root;
    public CallBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 21, sIncludes, sViewsWithIds));
    }
    private CallBarBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The arguments follow the parameter order of CallLayoutBinding's constructor, not the
        // slot order. The five views missing from this layout (closeImagePort, dhPortImage,
        // linear, sharepicPortImage, whiteboardPortImage) go in as null. The leading 0 is the
        // number of observed fields.
        super(bindingComponent, view, 0
                , (LinearLayout) bindings[2]
                , (ImageView) bindings[18]
                , null
                , (ImageView) bindings[10]
                , null
                , (TextView) bindings[11]
                , (ImageView) bindings[19]
                , null
                , (ImageView) bindings[3]
                , (TextView) bindings[4]
                , (RelativeLayout) bindings[1]
                , (ImageView) bindings[13]
                , null
                , (RelativeLayout) bindings[12]
                , (TextView) bindings[14]
                , (ImageView) bindings[8]
                , (RelativeLayout) bindings[7]
                , (TextView) bindings[9]
                , (TextView) bindings[20]
                , (ImageView) bindings[5]
                , (TextView) bindings[6]
                , (ImageView) bindings[16]
                , null
                , (RelativeLayout) bindings[15]
                , (TextView) bindings[17]
                );
        this.root = (ConstraintLayout) bindings[0];
        // The root's tag is cleared, and the outer view is then tagged with this binding so the
        // binding can be found from the view. invalidateAll then schedules the first pass.
        this.root.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist here: the id and value are ignored and true is returned.
        boolean variableSet = true;
            return variableSet;
    }
    @Override
    protected void executeBindings() {
        // With no bound expressions, the pass only resets the dirty bits to zero under the lock
        // and writes nothing to the views.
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
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
