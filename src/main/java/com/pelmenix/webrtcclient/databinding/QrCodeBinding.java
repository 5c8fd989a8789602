/*
 * Connects the three TextViews of a QR code screen to a TerminalQRCodeActivity.ActionHandler: taps
 * on textOne, textTwo and textThree call hideMorePopup, saveQRCode and scanQRCode. The constructor
 * creates one click relay per view, each tagged with an id from 1 to 3, and the first bind
 * attaches them to the views. A click comes back through _internalCallbackOnClick, which reads the
 * current handler at that moment, so setListener (or setVariable with id 3) can be called before
 * or after binding. In mDirtyFlags, bit 0x1 marks a changed handler and bit 0x2 a full rebind.
 */
package com.pelmenix.webrtcclient.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.loginhomepage.view.TerminalQRCodeActivity;

@SuppressWarnings("unchecked")
public class QrCodeBinding extends ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Null: no view is placed by id here. All four slots are filled from the layout's binding
     * tags.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    
    @NonNull
    private final RelativeLayout containerLayout;
    
    @NonNull
    public final TextView textOne;
    
    @NonNull
    public final TextView textTwo;
    
    @NonNull
    public final TextView textThree;
    // variables
    @Nullable
    private TerminalQRCodeActivity.ActionHandler listener;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener firstClickListener;
    @Nullable
    private final android.view.View.OnClickListener secondClickListener;
    @Nullable
    private final android.view.View.OnClickListener thirdClickListener;
    // runtime
    // 1: listener
    private long mDirtyFlags = 0xffffffffffffffffL;

    public QrCodeBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root at 0 and the three clickable text views at 1 to 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.containerLayout = (RelativeLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.textOne = (TextView) bindings[1];
        this.textOne.setTag(null);
        this.textTwo = (TextView) bindings[2];
        this.textTwo.setTag(null);
        this.textThree = (TextView) bindings[3];
        this.textThree.setTag(null);
        setRootTag(root);
        // listeners
        this.firstClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.secondClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.thirdClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 is the flag executeBindings tests before attaching the click relays. Setting
            // only 0x2 still covers the handler, because the handler is read at click time.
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
        // viewId is the id given to the relay that fired; an id outside 1 to 3 does nothing.
        switch(viewId) {
            case 1: {
                TerminalQRCodeActivity.ActionHandler listener = this.listener;
                androidDatabindingViewDataBindingSafeUnboxMPresenterNull0 = (listener != null);
                // With no handler set, the tap is ignored rather than failing.
                if (androidDatabindingViewDataBindingSafeUnboxMPresenterNull0) {




                    listener.hideMorePopup();
                }
                break;
            }
            case 2: {
                TerminalQRCodeActivity.ActionHandler listener = this.listener;
                androidDatabindingViewDataBindingSafeUnboxMPresenterNull = (listener != null);
                if (androidDatabindingViewDataBindingSafeUnboxMPresenterNull) {




                    listener.saveQRCode();
                }
                break;
            }
            case 3: {
                TerminalQRCodeActivity.ActionHandler listener = this.listener;
                androidDatabindingViewDataBindingSafeUnboxMPresenterNull1 = (listener != null);
                if (androidDatabindingViewDataBindingSafeUnboxMPresenterNull1) {




                    listener.scanQRCode();
                }
                break;
            }
        }
    }

    /**
     * Stores the handler, sets bit 0x1, notifies observers of variable id 3 and asks for a rebind.
     * Trace: after the first bind mDirtyFlags is 0, and this call makes it 0x1. The next
     * executeBindings then sees 0x1 & 0x2 == 0 and leaves the click relays in place, and the new
     * handler is used on the next tap.
     */
    public void setListener(@Nullable TerminalQRCodeActivity.ActionHandler Listener) {
        this.listener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 3 is the variable id of listener
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3 is the only id this binding accepts. Any other id returns false and leaves the handler
        // unchanged.
        if (3 == variableId) {
            setListener((TerminalQRCodeActivity.ActionHandler) variable);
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
        TerminalQRCodeActivity.ActionHandler listener = this.listener;
        // Only a full rebind (bit 0x2) attaches the relays. Since the relays never change, a
        // handler change alone needs no view work.
        if ((dirtyFlags & 0x2L) != 0) {
            this.textOne.setOnClickListener(firstClickListener);
            this.textTwo.setOnClickListener(secondClickListener);
            this.textThree.setOnClickListener(thirdClickListener);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): null
    flag mapping end*/

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
