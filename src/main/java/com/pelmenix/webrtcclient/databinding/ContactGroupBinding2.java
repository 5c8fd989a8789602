/*
 * Holds references to a layout's views and routes seven of their clicks to a ContactView. The
 * constructor maps 22 slots. Slots 0–7 are found by their layout tags, which are then cleared, and
 * slots 8–21 come through the id table. Seven click listeners, each with a fixed source id from 1
 * to 7, all report back to _internalCallbackOnClick. That method reads the current viewModel at
 * click time and calls one of its methods. executeBindings attaches the listeners only on a full
 * refresh, so replacing the viewModel later changes where clicks go without reattaching anything.
 */
package com.pelmenix.webrtcclient.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.sortlistview.SideBar;
import com.pelmenix.webrtcclient.contact.presenter.ContactView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yydcdut.sdlv.SlideAndDragListView;

/**
 * Implements the click callback interface so each listener created in the constructor reports back
 * here with its source id.
 */
@SuppressWarnings("unchecked")
public class ContactGroupBinding2 extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final ImageView addMemberImage;
    @NonNull
    public final TextView addMemberText;
    @NonNull
    public final ImageView arrow;
    @NonNull
    public final ImageView backImage;
    @NonNull
    public final RelativeLayout deleteLayout;
    @NonNull
    public final TextView firstLetterText;
    @NonNull
    public final TextView groupNameText;
    @NonNull
    public final SlideAndDragListView memberListView;
    @NonNull
    public final SideBar letterSideBar;
    @NonNull
    public final ImageView closeImage;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final TextView confirmText;
    @NonNull
    public final TextView personsText;
    @NonNull
    public final LinearLayout cancelLayout;
    @NonNull
    public final RelativeLayout searchLayout;
    @NonNull
    public final ImageView searchImage;
    @NonNull
    public final RelativeLayout selectAllLayout;
    @NonNull
    public final RecyclerView selectedMemberList;
    @NonNull
    public final RelativeLayout selectedMemberLayout;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final RelativeLayout titleLayout;
    /**
     * Read on each click rather than captured by the listeners; while it is null, clicks do
     * nothing.
     */
    @Nullable
    private ContactView viewModel;
    @Nullable
    private final View.OnClickListener clickListener2;
    @Nullable
    private final View.OnClickListener clickListener1;
    @Nullable
    private final View.OnClickListener clickListener3;
    @Nullable
    private final View.OnClickListener clickListener6;
    @Nullable
    private final View.OnClickListener clickListener7;
    @Nullable
    private final View.OnClickListener clickListener4;
    @Nullable
    private final View.OnClickListener clickListener5;
    private long dirtyFlags = -1L;

    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        // Slots 8–21 come from these ids; slots 1–7 have no entry because they are located by
        // layout tag.
        viewsWithIds.put(R.id.title_relative, 8);
        viewsWithIds.put(R.id.group_name_text, 9);
        viewsWithIds.put(R.id.search_relative, 10);
        viewsWithIds.put(R.id.mysmartrefreshlayout, 11);
        viewsWithIds.put(R.id.select_all_relative, 12);
        viewsWithIds.put(R.id.persons_text, 13);
        viewsWithIds.put(R.id.add_member_image, 14);
        viewsWithIds.put(R.id.add_member_text, 15);
        viewsWithIds.put(R.id.groupmember_sdlv, 16);
        viewsWithIds.put(R.id.letters_sidebar, 17);
        viewsWithIds.put(R.id.first_letter_text, 18);
        viewsWithIds.put(R.id.selected_member_relative, 19);
        viewsWithIds.put(R.id.selected_member_recycler, 20);
        viewsWithIds.put(R.id.arrow, 21);
    }

    public ContactGroupBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero local observable fields, so onFieldChange never has a change to handle.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 22, includes, viewsWithIds);
        this.addMemberImage = (ImageView) bindings[14];
        this.deleteLayout = (RelativeLayout) bindings[6];
        // Each tag-located view (slots 0–7) has its tag cleared once it has been mapped.
        this.deleteLayout.setTag(null);
        this.addMemberText = (TextView) bindings[15];
        this.arrow = (ImageView) bindings[21];
        this.backImage = (ImageView) bindings[1];
        this.backImage.setTag(null);
        this.firstLetterText = (TextView) bindings[18];
        this.groupNameText = (TextView) bindings[9];
        this.memberListView = (SlideAndDragListView) bindings[16];
        this.letterSideBar = (SideBar) bindings[17];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.closeImage = (ImageView) bindings[2];
        this.closeImage.setTag(null);
        this.refreshLayout = (SmartRefreshLayout) bindings[11];
        this.confirmText = (TextView) bindings[3];
        this.confirmText.setTag(null);
        this.personsText = (TextView) bindings[13];
        this.cancelLayout = (LinearLayout) bindings[4];
        this.cancelLayout.setTag(null);
        this.searchLayout = (RelativeLayout) bindings[10];
        this.searchImage = (ImageView) bindings[5];
        this.searchImage.setTag(null);
        this.selectAllLayout = (RelativeLayout) bindings[12];
        this.selectedMemberList = (RecyclerView) bindings[20];
        this.selectedMemberLayout = (RelativeLayout) bindings[19];
        this.titleText = (TextView) bindings[7];
        this.titleText.setTag(null);
        this.titleLayout = (RelativeLayout) bindings[8];
        setRootTag(root);
        // Source ids lead to these ContactView calls in _internalCallbackOnClick: 1 onBackClick, 2
        // onCloseClick, 3 onConfirmClick, 4 onSearchClick, 5 onSelectAllClick, 6 onAddMemberClick,
        // 7 onSelectedDetailClick.
        this.clickListener2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.clickListener1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.clickListener3 = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.clickListener6 = new android.databinding.generated.callback.OnClickListener(this, 6);
        this.clickListener7 = new android.databinding.generated.callback.OnClickListener(this, 7);
        this.clickListener4 = new android.databinding.generated.callback.OnClickListener(this, 4);
        this.clickListener5 = new android.databinding.generated.callback.OnClickListener(this, 5);
        // Sets bit 2 so the first pass attaches all seven listeners.
        invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // Every case copies the field into a local, so the null check and the call act on the same
        // object; a null viewModel makes the click a no-op, and an id outside 1–7 matches no case.
        switch(sourceId) {
            case 1: {
                // viewModel
                ContactView viewModel = this.viewModel;
                // viewModel.onBackClick
                boolean viewModelShowEmpty = (viewModel != null);
                if (viewModelShowEmpty) {
                    viewModel.onBackClick();
                }
                break;
            }
            case 2: {
                // viewModel
                ContactView viewModel = this.viewModel;
                // viewModel.onCloseClick
                boolean viewModelShowError = (viewModel != null);
                if (viewModelShowError) {
                    viewModel.onCloseClick();
                }
                break;
            }
            case 3: {
                // viewModel
                ContactView viewModel = this.viewModel;
                // viewModel.onConfirmClick
                boolean viewModelShowLoading = (viewModel != null);
                if (viewModelShowLoading) {
                    viewModel.onConfirmClick();
                }
                break;
            }
            case 4: {
                // viewModel
                ContactView viewModel = this.viewModel;
                // viewModel.onSearchClick
                boolean viewModelHideLoading = (viewModel != null);
                if (viewModelHideLoading) {
                    // Reached from cancelLayout, which executeBindings wires to listener 4.
                    viewModel.onSearchClick();
                }
                break;
            }
            case 5: {
                // viewModel
                ContactView viewModel = this.viewModel;
                // viewModel.onSelectAllClick
                boolean viewModelNotifyDataChanged = (viewModel != null);
                if (viewModelNotifyDataChanged) {
                    // Reached from searchImage through listener 5.
                    viewModel.onSelectAllClick();
                }
                break;
            }
            case 6: {
                // viewModel
                ContactView viewModel = this.viewModel;
                // viewModel.onAddMemberClick
                boolean viewModelShowProgress = (viewModel != null);
                if (viewModelShowProgress) {
                    // Reached from deleteLayout, which executeBindings wires to listener 6.
                    viewModel.onAddMemberClick();
                }
                break;
            }
            case 7: {
                // viewModel
                ContactView viewModel = this.viewModel;
                // viewModel.onSelectedDetailClick
                boolean viewModelHideProgress = (viewModel != null);
                if (viewModelHideProgress) {
                    // Reached from titleText through listener 7.
                    viewModel.onSelectedDetailClick();
                }
                break;
            }
        }
    }

    @SuppressWarnings("unused")
    public void setViewModel(@Nullable ContactView viewModel) {
        // Stored before the flag is raised, so any pass or click that follows sees the new value.
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 1 records the viewModel change; executeBindings acts only on bit 2, so this
            // alone reattaches nothing.
            dirtyFlags |= 1;
        }
        // Property id 7 is the same variable id that setVariable routes here.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any other id returns false, telling the caller this layout has no such variable.
        if (7 == variableId) {
            setViewModel((ContactView) variable);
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
        final ContactView viewModel = this.viewModel;
        // Worked case: the constructor's invalidateAll leaves the flags at 2, and 2 & 0x2 is
        // nonzero, so all listeners are attached. A later setViewModel alone leaves the flags at
        // 1, and 1 & 0x2 is 0, so nothing is reattached. No reattachment is needed, because the
        // listeners look up viewModel on each click.
        if ((dirtyFlags & 0x2L) != 0) {
            // Pairs each view with a source id: deleteLayout 6, backImage 1, closeImage 2,
            // confirmText 3, cancelLayout 4, searchImage 5, titleText 7.
            this.deleteLayout.setOnClickListener(this.clickListener6);
            this.backImage.setOnClickListener(this.clickListener1);
            this.closeImage.setOnClickListener(this.clickListener2);
            this.confirmText.setOnClickListener(this.clickListener3);
            this.cancelLayout.setOnClickListener(this.clickListener4);
            this.searchImage.setOnClickListener(this.clickListener5);
            this.titleText.setOnClickListener(this.clickListener7);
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
            // Assigning 2 instead of OR-ing drops any pending bit 1, which executeBindings never
            // tests.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so no change is handled.
        return false;
    }



}
