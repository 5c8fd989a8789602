/*
 * Holds references to a login form's views and routes two clicks to a
 * MeetingControlLoginActivity.LoginActions handler. mapBindings fills nine slots. The root,
 * contentLayout and joinButton are found by layout tag; the rest, including the two ClearEditText
 * inputs, come through the id table. Two click listeners carry source ids 1 and 2, and a full
 * refresh attaches them. Each click reads the current handler, calling finishActivity for id 1 and
 * login for id 2. No text is bound into or out of the inputs here; callers reach them through the
 * public fields.
 */
package com.pelmenix.webrtcclient.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.conference.view.MeetingControlLoginActivity;

@SuppressWarnings("unchecked")
public class MeetingControlLoginBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    /**
     * Read on each click rather than captured by the listeners, so replacing it needs no rebind;
     * while it is null, clicks do nothing.
     */
    @Nullable
    private MeetingControlLoginActivity.LoginActions handler;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView meetingNumberText;
    @NonNull
    public final ClearEditText meetingNumberInput;
    @NonNull
    public final Button joinButton;
    @NonNull
    public final TextView backText;
    @NonNull
    public final ClearEditText passwordInput;
    @NonNull
    public final RelativeLayout titleLayout;
    @NonNull
    public final TextView typeText;
    @Nullable
    private final View.OnClickListener clickListener2;
    @Nullable
    private final View.OnClickListener clickListener1;
    private long dirtyFlags = -1L;

    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        // Slots 3–8 come from these ids; slots 0–2 are located by layout tag and have their tags
        // cleared in the constructor.
        viewsWithIds.put(R.id.title_relative, 3);
        viewsWithIds.put(R.id.new_meeting_back_text, 4);
        viewsWithIds.put(R.id.type_text, 5);
        viewsWithIds.put(R.id.meeting_number_text, 6);
        viewsWithIds.put(R.id.v_num, 7);
        viewsWithIds.put(R.id.v_psw, 8);
    }

    public MeetingControlLoginBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, includes, viewsWithIds);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.meetingNumberText = (TextView) bindings[6];
        this.meetingNumberInput = (ClearEditText) bindings[7];
        this.joinButton = (Button) bindings[2];
        this.joinButton.setTag(null);
        this.backText = (TextView) bindings[4];
        this.passwordInput = (ClearEditText) bindings[8];
        this.titleLayout = (RelativeLayout) bindings[3];
        this.typeText = (TextView) bindings[5];
        setRootTag(root);
        // Source id 2 leads to login and id 1 to finishActivity in _internalCallbackOnClick.
        this.clickListener2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.clickListener1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // Ids other than 1 and 2 match no case and are ignored. Copying the field into a local
        // keeps the null check and the call on the same object.
        switch(sourceId) {
            case 1: {
                // handler
                MeetingControlLoginActivity.LoginActions handler = this.handler;
                // handler.finishActivity
                boolean handlerFinishActivity = (handler != null);
                if (handlerFinishActivity) {
                    // Reached by clicks on contentLayout, which executeBindings wires to listener
                    // 1.
                    handler.finishActivity();
                }
                break;
            }
            case 2: {
                // handler
                MeetingControlLoginActivity.LoginActions handler = this.handler;
                // handler.login
                boolean handlerLogin = (handler != null);
                if (handlerLogin) {
                    // Reached by clicks on joinButton through listener 2.
                    handler.login();
                }
                break;
            }
        }
    }

    @SuppressWarnings("unused")
    public void setHandler(@Nullable MeetingControlLoginActivity.LoginActions handler) {
        this.handler = handler;
        synchronized (this) {
            // Bit 1 records the handler change; executeBindings tests only bit 2, so this alone
            // reattaches nothing.
            dirtyFlags |= 1;
        }
        // Property id 3 is the same variable id that setVariable routes here.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Other ids return false so the caller knows this layout has no such variable.
        if (3 == variableId) {
            setHandler((MeetingControlLoginActivity.LoginActions) variable);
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
        final MeetingControlLoginActivity.LoginActions handler = this.handler;
        // Worked case: the constructor's invalidateAll sets the flags to 2, so 2 & 0x2 attaches
        // both listeners. A later setHandler leaves the flags at 1, and 1 & 0x2 is 0, so the
        // listeners stay as they are.
        if ((dirtyFlags & 0x2L) != 0) {
            this.contentLayout.setOnClickListener(this.clickListener1);
            this.joinButton.setOnClickListener(this.clickListener2);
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
            // Assigned rather than OR-ed, so it also drops a pending bit 1, which executeBindings
            // never tests.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



}
