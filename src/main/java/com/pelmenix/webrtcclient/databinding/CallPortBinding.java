/*
 * Binds the portrait call layout, whose root is a ConstraintLayout, to CallLayoutBinding's view
 * fields. A static table gives the seven views with ids their slots. The constructor casts those
 * slots into the superclass constructor, with null for every view this layout lacks. The binding
 * holds no variables, so a binding pass only clears the dirty bits.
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
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;

public class CallPortBinding extends CallLayoutBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root and these ids fill slots 1 to 7, hence the array size of 8 passed to
        // mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linear, 1);
        sViewsWithIds.put(R.id.dh_port_image, 2);
        sViewsWithIds.put(R.id.sharepic_port_image, 3);
        sViewsWithIds.put(R.id.whiteboard_port_image, 4);
        sViewsWithIds.put(R.id.close_image_port, 5);
        sViewsWithIds.put(R.id.hand, 6);
        sViewsWithIds.put(R.id.text, 7);
    }
    /**
     * Set to all ones so the binding reports pending work until its first pass.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout root;
    public CallPortBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 8, sIncludes, sViewsWithIds));
    }
    private CallPortBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Only seven arguments are real views: closeImagePort, dhPortImage, handImage, linear,
        // sharepicPortImage, text and whiteboardPortImage. Every other field of CallLayoutBinding
        // is null for this layout.
        super(bindingComponent, view, 0
                , null 
                , null 
                , (ImageView) bindings[5]
                , null 
                , (ImageView) bindings[2]
                , null 
                , (ImageView) bindings[6]
                , (LinearLayout) bindings[1]
                , null 
                , null
                , null
                , null
                , (ImageView) bindings[3]
                , null
                , null
                , null
                , null
                , null
                , (TextView) bindings[7]
                , null 
                , null
                , null
                , (ImageView) bindings[4]
                , null 
                , null
                );
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        // The outer view is tagged with this binding before invalidateAll requests the first pass.
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }
    @Override
    protected void executeBindings() {
        // The pass takes and clears the dirty bits under the lock. Nothing is bound to views.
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
