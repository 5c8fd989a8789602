/*
 * Turns taps on three toolbar images into tool choices on a DrawStyle presenter: firstImage
 * selects the pen, secondImage the eraser and thirdImage text. The constructor maps five views and
 * builds three click relays with ids 1 to 3. The first executeBindings attaches them, and each tap
 * returns through _internalCallbackOnClick, which reads mPresenter at that moment. setPresenter,
 * or setVariable with id 7, can therefore be called at any time. mDirtyFlags uses bit 0x1 for a
 * presenter change and 0x2 for a full rebind.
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

import com.pelmenix.webrtcclient.R;
import com.pelmenix.whiteboard.presenter.DrawStyle;

@SuppressWarnings("unchecked")
public class WhiteboardToolbarBinding extends ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Only all_view is placed by id, at slot 4. Slots 0 to 3 hold the root and the three images,
     * which mapBindings places by their binding tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.all_view, 4);
    }
    // views
    
    @NonNull
    public final ConstraintLayout allView;
    
    @NonNull
    private final RelativeLayout containerLayout;
    
    @NonNull
    public final ImageView firstImage;
    
    @NonNull
    public final ImageView secondImage;
    
    @NonNull
    public final ImageView thirdImage;
    // variables
    @Nullable
    private DrawStyle mPresenter;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener thirdClickListener;
    @Nullable
    private final android.view.View.OnClickListener firstClickListener;
    @Nullable
    private final android.view.View.OnClickListener secondClickListener;
    // runtime
    // 1: presenter
    private long mDirtyFlags = 0xffffffffffffffffL;

    public WhiteboardToolbarBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root and the first, second and third images at 0 to 3, and allView at 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.allView = (ConstraintLayout) bindings[4];
        this.containerLayout = (RelativeLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.firstImage = (ImageView) bindings[1];
        this.firstImage.setTag(null);
        this.secondImage = (ImageView) bindings[2];
        this.secondImage.setTag(null);
        this.thirdImage = (ImageView) bindings[3];
        this.thirdImage.setTag(null);
        setRootTag(root);
        // listeners
        this.thirdClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.firstClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.secondClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x2 is set, which is enough for executeBindings to attach all three relays.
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
        // A viewId outside 1 to 3 matches no case, and the click does nothing.
        switch(viewId) {
            case 1: {
                DrawStyle presenter = mPresenter;
                androidDatabindingViewDataBindingSafeUnboxMPresenterNull0 = (presenter != null);
                // A null presenter makes the tap a no-op instead of throwing.
                if (androidDatabindingViewDataBindingSafeUnboxMPresenterNull0) {




                    presenter.selectPen();
                }
                break;
            }
            case 2: {
                DrawStyle presenter = mPresenter;
                androidDatabindingViewDataBindingSafeUnboxMPresenterNull = (presenter != null);
                if (androidDatabindingViewDataBindingSafeUnboxMPresenterNull) {




                    presenter.selectEraser();
                }
                break;
            }
            case 3: {
                DrawStyle presenter = mPresenter;
                androidDatabindingViewDataBindingSafeUnboxMPresenterNull1 = (presenter != null);
                if (androidDatabindingViewDataBindingSafeUnboxMPresenterNull1) {




                    presenter.selectText();
                }
                break;
            }
        }
    }

    /**
     * Stores the presenter, sets bit 0x1, notifies observers of id 7 and requests a rebind. Trace:
     * with flags at 0 after the first bind, this makes them 0x1. executeBindings then finds 0x1 &
     * 0x2 == 0 and skips the listener calls, because the relays already on the views read the new
     * presenter.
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
        // Any id other than 7 returns false. A non-DrawStyle value for id 7 fails the cast.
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
        // The relays are attached only on a full rebind, since they are the same objects for the
        // binding's whole life.
        if ((dirtyFlags & 0x2L) != 0) {
            this.firstImage.setOnClickListener(firstClickListener);
            this.secondImage.setOnClickListener(secondClickListener);
            this.thirdImage.setOnClickListener(thirdClickListener);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): null
    flag mapping end*/

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is bound, so no field change triggers a rebind.
        return false;
    }
}
