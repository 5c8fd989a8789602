/*
 * Binds the SIP meeting-join layout, which embeds the shared title layout as a nested
 * TitleBinding. The constructor maps ten slots from the view tree, registers the title binding as
 * a child and schedules a first rebind through invalidateAll. The lifecycle methods shown also
 * reach the child: invalidateAll invalidates it, executeBindings runs its pending work, and
 * hasPendingBindings reports true if either this binding or the child is dirty. No variables or
 * expressions are bound here, so the fields are exposed only for callers to read and wire up.
 */
package com.pelmenix.webrtcclient.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;

/**
 * Sip入会页面
 */
public class MeetingLoginBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIds;
    @NonNull
    public final TextView callNoticeText;
    @NonNull
    public final Button loginSipButton;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final TextView meetingNumberText;
    @NonNull
    public final ClearEditText meetingNumberSipEdit;
    @NonNull
    public final ClearEditText meetingPinEdit;
    @NonNull
    public final TextView meetingPinText;
    @NonNull
    public final ImageView showImage;
    /**
     * Child binding for the included title layout, taken from slot 1 of the mapped array.
     */
    @Nullable
    public final TitleBinding titleBinding;
    @NonNull
    public final ImageView vHistory;
    /**
     * Bit 2 marks a full rebind. A value of 0 means this binding has no pending work of its own,
     * though the title binding may still have some.
     */
    private long dirtyFlags;

    static {
        // There are ten slots in all. The include entry says that the view at slot 0 contains the
        // title layout, whose binding goes into slot 1.
        includes = new ViewDataBinding.IncludedLayouts(10);
        includes.setIncludes(0, new String[]{"title"}, new int[]{1}, new int[]{R.layout.title});
        viewIds = new SparseIntArray();
        viewIds.put(R.id.meeting_numbe_text, 2);
        viewIds.put(R.id.meeting_number_sip_edit, 3);
        viewIds.put(R.id.v_history, 4);
        viewIds.put(R.id.meeting_pin_text, 5);
        viewIds.put(R.id.meeting_pin_edit, 6);
        viewIds.put(R.id.show_image, 7);
        viewIds.put(R.id.login_sip_button, 8);
        viewIds.put(R.id.call_notice_text, 9);
    }

    public MeetingLoginBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument, 1, is the number of local observable fields; onFieldChange still
        // ignores every change.
        super(bindingComponent, root, 1);
        this.dirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 10, includes, viewIds);
        this.callNoticeText = (TextView) bindings[9];
        this.loginSipButton = (Button) bindings[8];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag((Object)null);
        this.meetingNumberText = (TextView) bindings[2];
        this.meetingNumberSipEdit = (ClearEditText) bindings[3];
        this.meetingPinEdit = (ClearEditText) bindings[6];
        this.meetingPinText = (TextView) bindings[5];
        this.showImage = (ImageView) bindings[7];
        this.titleBinding = (TitleBinding) bindings[1];
        // Registering the child means that rebinding this layout also reaches the title.
        this.setContainedBinding(this.titleBinding);
        this.vHistory = (ImageView) bindings[4];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable id is accepted, and nothing is stored.
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        // The title binding is executed even when this binding's own flags were 0, so its pending
        // work is not skipped.
        executeBindingsOn(this.titleBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }

        // Checked only after the own flags are clear; a dirty title on its own is enough to report
        // pending work.
        return this.titleBinding.hasPendingBindings();
    }

    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 2L;
        }

        // The child is invalidated before the rebind request, so both refresh in the same pass.
        this.titleBinding.invalidateAll();
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
