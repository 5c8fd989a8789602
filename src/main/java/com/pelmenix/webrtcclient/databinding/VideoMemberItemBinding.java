/*
 * Holds the views of a video member item: a LinearLayout root, a record View, name and name hint
 * TextViews and a talking ImageView, each mapped once in the constructor. The root is public here
 * as rootLayout. Nothing is bound from variables, so the only state is the dirty flag, set by
 * invalidateAll and cleared by executeBindings.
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
public class VideoMemberItemBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * record, name, name hint and talking indicator go to slots 1 to 4; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.v_record, 1);
        sViewsWithIds.put(R.id.v_name, 2);
        sViewsWithIds.put(R.id.v_name_hint, 3);
        sViewsWithIds.put(R.id.v_talking_iv, 4);
    }
    // views
    
    @NonNull
    public final TextView nameText;
    
    @NonNull
    public final TextView nameHintText;
    
    @NonNull
    public final View recordView;
    
    @NonNull
    public final LinearLayout rootLayout;
    
    @NonNull
    public final ImageView talkingImage;
    // runtime
    private long mDirtyFlags = 0xffffffffffffffffL;

    public VideoMemberItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots. recordView is cast only to View, so any view type at v_record fits.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.nameText = (TextView) bindings[2];
        this.nameHintText = (TextView) bindings[3];
        this.recordView = (View) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's mapping tag; setRootTag below then stores this binding on it.
        this.rootLayout.setTag(null);
        this.talkingImage = (ImageView) bindings[4];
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
        // Locked to read the flag word written by invalidateAll and executeBindings.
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
            // True for any id; no variable is kept.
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
        // False for every field, as nothing observable is bound.
        return false;
    }
}
