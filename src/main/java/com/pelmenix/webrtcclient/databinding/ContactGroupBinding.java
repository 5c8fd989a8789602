/*
 * Binds the contact group menu layout and routes clicks on its four option rows to a ContactView.
 * The constructor reads the views from a slot array and creates four click listeners, each tagged
 * with a source id. The first binding pass attaches those listeners to the rows. When a row is
 * clicked, _internalCallbackOnClick turns the source id into a call on the ContactView most
 * recently passed to setContact.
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

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.contact.presenter.ContactView;

public class ContactGroupBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener{
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root. Slots 1 to 4 hold the four rows, which are found by tag and are not
        // in this table. Slots 5 to 8 hold the images listed here, giving an array size of 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.common_meeting_image, 5);
        sViewsWithIds.put(R.id.initiate_meeting_image, 6);
        sViewsWithIds.put(R.id.modify_name_image, 7);
        sViewsWithIds.put(R.id.delete_group_image, 8);
    }
    @NonNull
    public final ImageView commonMeetingImage;
    @NonNull
    public final RelativeLayout commonMeetingLayout;
    @NonNull
    public final ImageView deleteGroupImage;
    @NonNull
    public final RelativeLayout deleteGroupLayout;
    @NonNull
    public final ImageView initiateMeetingImage;
    @NonNull
    public final RelativeLayout initiateMeetingLayout;
    /**
     * Bit 0x1 marks a changed contact and bit 0x2 marks a full invalidation. The initial all-ones
     * value covers both.
     */
    private long dirtyFlags = -1L;
    @Nullable
    private ContactView contact;
    @Nullable
    private final View.OnClickListener initiateMeetingListener;
    @NonNull
    private final RelativeLayout root;
    @NonNull
    public final ImageView modifyNameImage;
    @NonNull
    public final RelativeLayout modifyNameLayout;
    @Nullable
    private final View.OnClickListener modifyNameListener;
    @Nullable
    private final View.OnClickListener commonMeetingListener;
    @Nullable
    private final View.OnClickListener deleteGroupListener;
    public ContactGroupBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 0);
        final Object[] bindings = mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds);
        this.commonMeetingImage = (ImageView) bindings[5];
        this.commonMeetingLayout = (RelativeLayout) bindings[1];
        // Rows found by tag have their tags cleared once they are captured.
        this.commonMeetingLayout.setTag(null);
        this.deleteGroupImage = (ImageView) bindings[8];
        this.deleteGroupLayout = (RelativeLayout) bindings[4];
        this.deleteGroupLayout.setTag(null);
        this.initiateMeetingImage = (ImageView) bindings[6];
        this.initiateMeetingLayout = (RelativeLayout) bindings[2];
        this.initiateMeetingLayout.setTag(null);
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.modifyNameImage = (ImageView) bindings[7];
        this.modifyNameLayout = (RelativeLayout) bindings[3];
        this.modifyNameLayout.setTag(null);
        setRootTag(view);
        // The source ids are 1 for commonMeetingLayout, 2 for initiateMeetingLayout, 3 for
        // modifyNameLayout and 4 for deleteGroupLayout. These ids are the cases in
        // _internalCallbackOnClick.
        this.initiateMeetingListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.modifyNameListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.commonMeetingListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.deleteGroupListener = new android.databinding.generated.callback.OnClickListener(this, 4);
        invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int mSourceId, View callbackArg_0) {
        // The contact is read at click time, not at bind time, so a later setContact takes effect
        // at once. If no contact is set, the click does nothing. For example, a click on
        // commonMeetingLayout arrives as id 1 and calls setTab(2), and id 2 calls setTab(3).
        switch(mSourceId) {
            case 1: {
                final ContactView contact = this.contact;
                final boolean contactJavaLangObjectNull = (contact != null);
                if (contactJavaLangObjectNull) { contact.setTab(2); }
                break;
            }
            case 2: {
                final ContactView contact = this.contact;
                final boolean contactJavaLangObjectNull = (contact != null);
                if (contactJavaLangObjectNull) { contact.setTab(3); }
                break;
            }
            case 3: {
                final ContactView contact = this.contact;
                final boolean contactJavaLangObjectNull = (contact != null);
                if (contactJavaLangObjectNull) { contact.onModifyNameClick(); }
                break;
            }
            case 4: {
                final ContactView contact = this.contact;
                final boolean contactJavaLangObjectNull = (contact != null);
                if (contactJavaLangObjectNull) { contact.onDeleteGroupClick(); }
                break;
            }
        }
    }

    public void setContact(@Nullable ContactView contact) {
        // The field is assigned before the bit is set, so any pass that sees the bit also sees the
        // new contact. Setting it only raises 0x1, while executeBindings acts on 0x2 alone, so the
        // listeners are not attached again.
        this.contact = contact;
        synchronized(this) {
            this.dirtyFlags |= 0x1L;
        }
        // 7 is the same id that setVariable accepts for the contact.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 7 is accepted. Any other id leaves the binding unchanged and returns false.
        if (7 == variableId) {
            setContact((ContactView) variable);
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final ContactView contact = this.contact;
        // Only a full invalidation (0x2) attaches the listeners. They read this.contact
        // themselves, so a contact change alone does not need them attached again.
        if ((dirtyFlags & 0x2L) != 0) {
            this.commonMeetingLayout.setOnClickListener(this.commonMeetingListener);
            this.deleteGroupLayout.setOnClickListener(this.deleteGroupListener);
            this.initiateMeetingLayout.setOnClickListener(this.initiateMeetingListener);
            this.modifyNameLayout.setOnClickListener(this.modifyNameListener);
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
            // Replaces the bits with 0x2 instead of adding to them, so the next pass attaches the
            // listeners.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
