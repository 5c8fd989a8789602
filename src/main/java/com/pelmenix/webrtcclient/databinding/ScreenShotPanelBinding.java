/*
 * Connects a screenshot panel's clear, share and hide layouts to a DrawStyle presenter, whose
 * onClearClick, onShareClick and onHideClick run when those layouts are tapped. The constructor
 * maps nine views, keeps typed references to them and builds three click relays with ids 1 to 3.
 * The first executeBindings attaches the relays. Each tap then arrives at
 * _internalCallbackOnClick, which looks up the presenter at that moment, so setPresenter can come
 * before or after the first bind. mDirtyFlags uses 0x1 for a new presenter and 0x2 for a full
 * rebind.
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
import com.pelmenix.whiteboard.presenter.DrawStyle;

@SuppressWarnings("unchecked")
public class ScreenShotPanelBinding extends ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Slots 4 to 8 are placed by view id. Slots 0 to 3 (the root and the three clickable layouts)
     * are left for views that mapBindings places by their binding tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.all_view, 4);
        sViewsWithIds.put(R.id.screen_shot_image, 5);
        sViewsWithIds.put(R.id.hide_image, 6);
        sViewsWithIds.put(R.id.hide_text, 7);
        sViewsWithIds.put(R.id.clear_image, 8);
    }
    // views
    
    @NonNull
    public final ConstraintLayout allView;
    
    @NonNull
    public final ImageView clearImage;
    
    @NonNull
    public final RelativeLayout hideLayout;
    
    @NonNull
    public final ImageView hideImage;
    
    @NonNull
    public final RelativeLayout shareLayout;
    
    @NonNull
    public final TextView hideText;
    
    @NonNull
    private final RelativeLayout screenShotLayout;
    
    @NonNull
    public final ImageView screenShotImage;
    
    @NonNull
    public final RelativeLayout clearLayout;
    // variables
    @Nullable
    private DrawStyle mPresenter;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener shareClickListener;
    @Nullable
    private final android.view.View.OnClickListener hideClickListener;
    @Nullable
    private final android.view.View.OnClickListener clearClickListener;
    // runtime
    // 1: presenter
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ScreenShotPanelBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Nine slots in all. For example, clear_image is put at 8, so bindings[8] is cast to
        // ImageView for clearImage.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.allView = (ConstraintLayout) bindings[4];
        this.clearImage = (ImageView) bindings[8];
        this.hideLayout = (RelativeLayout) bindings[3];
        this.hideLayout.setTag(null);
        this.hideImage = (ImageView) bindings[6];
        this.shareLayout = (RelativeLayout) bindings[2];
        this.shareLayout.setTag(null);
        this.hideText = (TextView) bindings[7];
        this.screenShotLayout = (RelativeLayout) bindings[0];
        this.screenShotLayout.setTag(null);
        this.screenShotImage = (ImageView) bindings[5];
        this.clearLayout = (RelativeLayout) bindings[1];
        this.clearLayout.setTag(null);
        setRootTag(root);
        // listeners
        this.shareClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.hideClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.clearClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-rebind bit. The presenter bit is not needed, because clicks read
            // mPresenter directly.
            mDirtyFlags = 0x2L;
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
    public final void _internalCallbackOnClick(int viewId, android.view.View view) {
        boolean androidDatabindingViewDataBindingSafeUnboxMPresenterNull0 = false;
        boolean androidDatabindingViewDataBindingSafeUnboxMPresenterNull = false;
        boolean androidDatabindingViewDataBindingSafeUnboxMPresenterNull1 = false;
        // Each case copies mPresenter into a local and checks it for null before calling, so a tap
        // with no presenter set does nothing.
        switch(viewId) {
            case 1: {
                DrawStyle presenter = mPresenter;
                androidDatabindingViewDataBindingSafeUnboxMPresenterNull0 = (presenter != null);
                if (androidDatabindingViewDataBindingSafeUnboxMPresenterNull0) {




                    presenter.onClearClick();
                }
                break;
            }
            case 2: {
                DrawStyle presenter = mPresenter;
                androidDatabindingViewDataBindingSafeUnboxMPresenterNull = (presenter != null);
                if (androidDatabindingViewDataBindingSafeUnboxMPresenterNull) {




                    presenter.onShareClick();
                }
                break;
            }
            case 3: {
                DrawStyle presenter = mPresenter;
                androidDatabindingViewDataBindingSafeUnboxMPresenterNull1 = (presenter != null);
                if (androidDatabindingViewDataBindingSafeUnboxMPresenterNull1) {




                    presenter.onHideClick();
                }
                break;
            }
        }
    }

    /**
     * Stores the presenter, sets bit 0x1, notifies observers of variable id 7 and schedules a
     * rebind. The rebind reattaches relays only if bit 0x2 is also set; for example, 0x1 alone
     * leaves the views untouched.
     */
    public void setPresenter(@Nullable DrawStyle Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 7 is the variable id of presenter
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7 is the only accepted id. A value of a type other than DrawStyle fails the cast here.
        if (7 == variableId) {
            setPresenter((DrawStyle) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DrawStyle mPresenter = this.mPresenter;
        // The relays are fixed objects, so they are attached on the first bind or after
        // invalidateAll, not on presenter changes.
        if ((dirtyFlags & 0x2L) != 0) {
            this.hideLayout.setOnClickListener(hideClickListener);
            this.shareLayout.setOnClickListener(shareClickListener);
            this.clearLayout.setOnClickListener(clearClickListener);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): null
    flag mapping end*/

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no change is ever reported.
        return false;
    }
}
