/*
 * Connects a layout's back area to a HistoryMeetingActivity.Handler2. The constructor maps three
 * slots: the root and backLayout by layout tag, and the frame through the id table. It also
 * creates one click listener with source id 1. A full refresh attaches that listener to
 * backLayout. Each click then reads the current handler and calls backAction, doing nothing while
 * no handler is set.
 */
package com.pelmenix.webrtcclient.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.view.HistoryMeetingActivity;

@SuppressWarnings("unchecked")
public class HistoryMeetingBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    /**
     * Looked up on every click, so setting a new handler redirects clicks without reattaching the
     * listener.
     */
    @Nullable
    private HistoryMeetingActivity.Handler2 handler;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final RelativeLayout backLayout;
    @NonNull
    public final FrameLayout frameLayout;
    @Nullable
    private final View.OnClickListener backClickListener;
    private long dirtyFlags = -1L;

    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        // Only the frame needs an id entry; slots 0 and 1 are found by layout tag, and their tags
        // are cleared in the constructor.
        viewsWithIds.put(R.id.v_frame, 2);
    }

    public HistoryMeetingBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.backLayout = (RelativeLayout) bindings[1];
        this.backLayout.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.frameLayout = (FrameLayout) bindings[2];
        setRootTag(root);
        this.backClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // handler
        HistoryMeetingActivity.Handler2 handler = this.handler;
        // handler.backAction
        boolean handlerBackAction = (handler != null);
        if (handlerBackAction) {
            handler.backAction();
        }
    }

    @SuppressWarnings("unused")
    public void setHandler(@Nullable HistoryMeetingActivity.Handler2 handler) {
        this.handler = handler;
        synchronized (this) {
            // Bit 1 records the handler change; executeBindings acts only on bit 2.
            dirtyFlags |= 1;
        }
        // Property id 3 matches the variable id that setVariable routes here.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (3 == variableId) {
            setHandler((HistoryMeetingActivity.Handler2) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final HistoryMeetingActivity.Handler2 handler = this.handler;
        // True after invalidateAll, which sets the flags to 2. A setHandler alone leaves the flags
        // at 1, and 1 & 0x2 is 0, so the listener is not reattached.
        if ((dirtyFlags & 0x2L) != 0) {
            this.backLayout.setOnClickListener(this.backClickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        // Assigning 2 replaces any pending bit 1, and requests a pass that reattaches the back
        // listener.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



}
