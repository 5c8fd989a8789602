/*
 * Shows a company address book either as an expandable department tree or as a flat,
 * letter-indexed ListView. The tree is loaded one level at a time from AddressBookApi, and the
 * list is paged through CompanyContactPresenter. The presenter restores its lists from the
 * fragment arguments, and the fragment then works on those contacts, selected and preset lists.
 * Tree taps, select-all buttons and list redraws therefore read and write the same ContactProfile
 * objects. In select mode a contact's synced flag marks it as chosen and its deleted flag marks it
 * as locked. Multi-select taps in the tree are posted on EventBus and come back through onEvent,
 * which updates the flat list flags and every matching tree node.
 */
package com.pelmenix.webrtcclient.contact.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.BaseFragment2;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.tree.TreeNode;
import com.pelmenix.webrtcclient.common.tree.TreeView;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.event.EventMessage.EventType;
import com.pelmenix.webrtcclient.common.sortlistview.NameComparator;
import com.pelmenix.webrtcclient.common.sortlistview.PinyinHelper;
import com.pelmenix.webrtcclient.common.sortlistview.NameComparator2;
import com.pelmenix.webrtcclient.common.sortlistview.RecordComparator;
import com.pelmenix.webrtcclient.common.sortlistview.RecordLetterComparator;
import com.pelmenix.webrtcclient.common.sortlistview.SideBar;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.CacheManager;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.common.util.DialogUtils;
import com.pelmenix.webrtcclient.common.util.IconResolver;
import com.pelmenix.webrtcclient.conference.view.CallActivity;
import com.pelmenix.webrtcclient.contact.ContactDetailActivity;
import com.pelmenix.webrtcclient.contact.adapter.PersonalContactAdapter;
import com.pelmenix.webrtcclient.contact.addressbook.AddressBookApi;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.model.ContactRecord;
import com.pelmenix.webrtcclient.contact.presenter.CompanyContactPresenter;
import com.pelmenix.webrtcclient.contact.presenter.CompanyContactPresenterImpl;
import com.pelmenix.webrtcclient.p2pcall.CallRecord;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.squareup.picasso.Picasso;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view: the presenter drives paging through setPosition, setTotal and
 * setTitle, and reads the paging values back through hideEmpty and showEmpty.
 */
public class CompanyContactFragment extends BaseFragment2 implements SideBar.OnTouchingLetterChangedListener,
        ContactListView {

    @BindView(R.id.company_containerview)
    public RelativeLayout companyContainerView;
    @BindView(R.id.selected_person_num_text)
    public TextView mSelectedNumText;
    @BindView(R.id.totop_btn)
    public FloatingActionButton totop_btn;
    @BindView(R.id.contact_switchbtn)
    public FloatingActionButton switchbtn;
    @BindView(R.id.company_contact_list)
    public ListView mContactListView;
    @BindView(R.id.person_contact_list)
    public SlideAndDragListView contactperson_listview;
    @BindView(R.id.letters_sidebar)
    public SideBar mSideBar;
    @BindView(R.id.nodata_text)
    public TextView mNoDataText;
    @BindView(R.id.first_letter_text)
    public TextView mFirstText;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout mSmartRefresh;

    private CacheManager cacheManager;
    private MyApplication app;

    /**
     * Read from the arguments in initPresenter; when selectMode is also true, tapping a tree
     * contact adds that one contact instead of toggling it.
     */
    private boolean singleSelect = false;
    /**
     * When true, rendered contact rows show a selection icon and hide both call buttons.
     */
    private boolean selectMode = false;
    private boolean hideSelf = false;
    private boolean showTopLevel = false;
    /**
     * Flipped after each switch-button click and true while the tree is shown. It makes
     * pull-to-refresh rebuild the tree and the to-top button scroll the tree.
     */
    private boolean listMode = false;
    private ContactProfile defaultHost;
    private Dialog loadingDialog;
    private PersonalContactAdapter contactAdapter;
    private CompanyContactPresenter presenter;
    /**
     * Rows of the flat list; initPresenter replaces this initial empty list with the presenter's
     * list.
     */
    private ArrayList<ContactProfile> contacts = new ArrayList<>();
    /**
     * Chosen contacts, matched everywhere by getFirstName; loaded tree users take their selected
     * state from it.
     */
    private ArrayList<ContactProfile> selectedContacts = new ArrayList<>();
    /**
     * Locked contacts: a loaded user whose first name matches one is marked deleted, drawn grey
     * and ignores taps.
     */
    private ArrayList<ContactProfile> presetContacts = new ArrayList<>();
    /**
     * Users of the last loaded tree level; it is cleared before each top-level load and handed by
     * reference to every department node created in that load.
     */
    private ArrayList<ContactProfile> loadedContacts = new ArrayList<>();
    // 公司树
    private TreeNode rootNode;
    private TreeView treeManager;
    /**
     * Holds the renderer of the most recently created contact node only, because each node gets
     * its own renderer.
     */
    private CompanyTreeAdapter treeAdapter;
    /**
     * A single flag for the whole fragment, not one per department: the last select-all update
     * decides whether the next select-all click selects or clears.
     */
    private boolean allSelected = false;
    private int lastScrollPos = 0;
    /**
     * Paging values reported by the presenter through setPosition and setTotal; searchContacts
     * resets them to 1 and 2. Pull-to-refresh loads at firstPage in descending order, while
     * load-more loads at pageSize in ascending order.
     */
    private int firstPage = 1;
    private int pageSize = 2;
    /**
     * Current key, set by the presenter through setTitle; the default "a" matches the first key
     * searchContacts loads, so a refresh at page 1 with this key restarts the search.
     */
    private String queryKey = "a";

    /**
     * Handles tree taps: a department tap at depth 0 loads that department's level. A contact tap
     * opens its details, picks one contact in single select, or toggles it in multi-select.
     */
    private TreeNode.OnNodeChangeListener treeListener = new TreeNode.OnNodeChangeListener() {

        @Override
        public void onNodeChanged(TreeNode node, Object value) {

            TreeNodeData nodeData = (TreeNodeData) value;
            if (nodeData.isDepartment) {
                // Only depth-0 departments load children here; a tap on a deeper department does
                // nothing in this listener.
                if (node.getDepth() == 0) {
                    // Emptied in place rather than replaced, so the object stays the same list
                    // that earlier department nodes already hold.
                    loadedContacts.removeAll(loadedContacts);
                    loadCompanyTree(node, nodeData.id);
                }
            } else {
                final ContactProfile contact = nodeData.contact;
                if (selectMode) {
                    if (singleSelect) {
                        // Single select adds the contact through addIfAbsent and refreshes the
                        // host's count; finishView is empty in this fragment, so nothing closes.
                        ContactDataUtils.addIfAbsent(contact, selectedContacts);
                        showTerminals(selectedContacts);
                        finishView();
                    } else {
                        // Disabled, preset contacts ignore taps entirely, so no event is posted
                        // for them.
                        if (!node.isDisabled()) {
                            ImageView selectImage = node.getTree().getView().findViewById(R.id.personal_select_image);
                            if (node.isSelected()) {
                                node.setSelected(false);
                                // Removes only the first entry with the same first name. The flag,
                                // presenter, select-all and icon updates happen only when such an
                                // entry exists.
                                for (int i = 0; i < selectedContacts.size(); i++) {
                                    if (selectedContacts.get(i).getFirstName().equals(contact.getFirstName())) {
                                        contact.setSynced(false);
                                        selectedContacts.remove(i);
                                        presenter.setContactSelected(contact.getFirstName(), contact.isSynced());

                                        // Unselecting any child means its department is no longer
                                        // fully selected, so the select-all icon and the shared
                                        // flag are reset.
                                        ImageView selectAllImage = node.getParent().getTree().getView().findViewById(R.id.select_all_image);

                                        selectAllImage.setImageResource(R.drawable.icon_butto_nor);
                                        allSelected = false;


                                        selectImage.setImageResource(R.drawable.icon_butto_nor);
                                        break;
                                    }
                                }
                            } else {
                                // Appends without a duplicate check; this branch is reached only
                                // when the node was unselected.
                                contact.setSynced(true);
                                node.setSelected(true);
                                presenter.setContactSelected(contact.getFirstName(), contact.isSynced());
                                selectedContacts.add(contact);

                                // running turns true as soon as a sibling is enabled and
                                // unselected. For example, sibling A selected, sibling B disabled
                                // and this newly selected C leave it false, so the department's
                                // select-all turns pressed.
                                boolean running = false;
                                for (int i = 0; i < node.getParent().getChildren().size(); i++) {
                                    if (!node.getParent().getChildren().get(i).isDisabled() && !node.getParent().getChildren().get(i).isSelected()) {
                                        running = true;
                                        break;
                                    }
                                }
                                if (!running) {
                                    ImageView selectAllImage = node.getParent().getTree().getView().findViewById(R.id.select_all_image);
                                    selectAllImage.setImageResource(R.drawable.icon_butto_pre);
                                    allSelected = true;
                                }

                                selectImage.setImageResource(R.drawable.icon_butto_pre);
                            }
                            showTerminals(selectedContacts);

                            // This fragment's own onEvent receives the event too; it syncs the
                            // flat list and reapplies the state to every tree node with this key.
                            applyAction(contact, contact.isSynced() ? EventType.ADD_SELECT_CONTACT : EventType.REMOVE_SELECT_CONTACT);
                        }
                    }
                } else {
                    showTerminal(contact);
                }
            }
        }

    };

    /**
     * Each department node gets its own renderer instance, so that renderer's arrowImage belongs
     * to this node's row. The children list is stored by reference.
     */
    private TreeNode createDepartmentNode(String companyName, String companyId, int contactNumber, ArrayList<ContactProfile> childeren) {
        TreeNodeData departmentData = new TreeNodeData();
        departmentData.name = companyName;
        departmentData.count = contactNumber;
        departmentData.id = companyId;
        departmentData.isDepartment = true;
        departmentData.contacts = childeren;
        return new TreeNode(departmentData).setRenderer(new CompanyTreeAdapter(getActivity()));
    }

    /**
     * The node's title is the contact's department value. checked and disabled feed the renderer,
     * and the caller sets the node's own selected and disabled state separately.
     */
    private TreeNode createContactNode(ContactProfile contact, boolean isSelected, boolean isDisable) {
        TreeNodeData companyData = new TreeNodeData();
        companyData.name = contact.getDepartment();
        companyData.isDepartment = false;
        companyData.imageRes = R.drawable.head_person;
        companyData.contact = contact;
        companyData.checked = isSelected;
        companyData.disabled = isDisable;
        treeAdapter = new CompanyTreeAdapter(getActivity());
        return new TreeNode(companyData).setRenderer(treeAdapter);
    }

    /**
     * Fetches one tree level for id (an empty string for the root) and appends its sub-departments
     * first, then its users, as children of root. Every outcome also ends a running
     * pull-to-refresh, marked as success or failure.
     */
    private void loadCompanyTree(final TreeNode root, final String id) {
        AddressBookApi.getCompanyContactByTree(id, new ApiCallbacks.ResponseCallback() {

            @Override
            public void onSuccess(Object result) {
                Logger.t("apiGetCompanyContactByTree").d(result.toString());
                try {
                    JSONObject jsonObj = new JSONObject(result.toString());
                    // When success is false or the JSON cannot be parsed, the refresh only ends as
                    // failed and the tree is left unchanged.
                    if (jsonObj.getBoolean("success")) {
                        {
                            if (mSmartRefresh.isRefreshing()) {
                                mSmartRefresh.finishRefresh(true);//传入false表示刷新失败
                            }
                        }
                        jsonObj = jsonObj.getJSONObject("data");
                        // Both arrays start empty, so a missing or invalid childs or users key
                        // adds no nodes of that kind.
                        JSONArray tempArray = new JSONArray();
                        JSONArray childArray = new JSONArray();
                        if (AppUtils.hasValidValue(jsonObj, "users")) {
                            childArray = jsonObj.getJSONArray("users");
                        }
                        if (AppUtils.hasValidValue(jsonObj, "childs")) {
                            tempArray = jsonObj.getJSONArray("childs");
                        }
                        // ContactRecord is reused as a holder: name carries the department id,
                        // phone its display name, version its member count, note its pinyin and
                        // address its sort letter.
                        ArrayList<ContactRecord> deptList = new ArrayList<>();
                        for (int w = 0; w < tempArray.length(); w++) {
                            ContactRecord emp = new ContactRecord();
                            JSONObject arrayObj = (JSONObject) tempArray.get(w);
                            if (AppUtils.hasValidValue(arrayObj, "id")) {
                                emp.setName(arrayObj.getString("id"));
                            }
                            if (AppUtils.hasValidValue(arrayObj, "name")) {
                                emp.setPhone(arrayObj.getString("name"));
                            }
                            if (AppUtils.hasValidValue(arrayObj, "num")) {
                                emp.setVersion(arrayObj.getInt("num"));
                            }
                            // The sort letter is the first pinyin character upper-cased, or "#"
                            // when the pinyin is empty or that character is outside A to Z. For
                            // example, "caiwu" gives "C" and "8lou" gives "#".
                            String pinyin = PinyinHelper.getInstance().toPinyin(emp.getPhone());
                            emp.setNote(pinyin);
                            String sort = "#";
                            if (pinyin.length() > 0) {
                                sort = pinyin.substring(0, 1).toUpperCase();
                                if (sort.matches("[A-Z]")) {
                                    sort = sort.toUpperCase();
                                } else {
                                    sort = "#";
                                }
                            }
                            emp.setAddress(sort);
                            deptList.add(emp);
                        }
                        // Collections.sort is stable, so the second sort decides the order and the
                        // first one only breaks its ties.
                        Collections.sort(deptList, new RecordComparator());
                        Collections.sort(deptList, new RecordLetterComparator());
                        for (int m = 0; m < deptList.size(); m++) {
                            ContactRecord emp = deptList.get(m);
                            try {
                                // Every department node of this level receives the same
                                // loadedContacts list object.
                                TreeNode companyNode = createDepartmentNode(emp.getPhone(), emp.getName(), emp.getVersion(), loadedContacts);
                                treeManager.addNode(root, companyNode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        for (int j = 0; j < childArray.length(); j++) {
                            ContactProfile contact = new ContactProfile();
                            ContactDataUtils.parsePersonalContact(contact, (JSONObject) childArray.get(j));
                            // A match in selectedContacts sets synced and copies that entry's
                            // shared flag into deleted. With no match in a non-empty list, synced
                            // becomes false; with an empty list, the parsed value is kept.
                            for (ContactProfile selected : selectedContacts) {
                                if (selected.getFirstName().equals(contact.getFirstName())) {
                                    contact.setSynced(true);
                                    contact.setDeleted(selected.isShared());
                                    break;
                                } else {
                                    contact.setSynced(false);
                                }
                            }
                            // This check runs afterwards and overrides deleted whenever
                            // presetContacts is non-empty. For example, a user selected with
                            // isShared true but absent from presets [X] ends with deleted false.
                            for (ContactProfile preset : presetContacts) {
                                if (preset.getFirstName().equals(contact.getFirstName())) {
                                    contact.setDeleted(true);
                                    break;
                                } else {
                                    contact.setDeleted(false);
                                }
                            }
                            loadedContacts.add(contact);
                        }
                        // The same two-pass stable sort as for departments, with NameComparator2
                        // deciding the final order.
                        Collections.sort(loadedContacts, new NameComparator());
                        Collections.sort(loadedContacts, new NameComparator2());
                        for (int k = 0; k < loadedContacts.size(); k++) {
                            try {
                                // loadedContacts holds only this level's users because createTree
                                // and the depth-0 listener clear it before calling this method.
                                TreeNode contactNode = createContactNode(loadedContacts.get(k), loadedContacts.get(k).isSynced(), loadedContacts.get(k).isDeleted());
                                contactNode.setSelected(loadedContacts.get(k).isSynced());
                                contactNode.setDisabled(loadedContacts.get(k).isDeleted());
                                contactNode.setContact(loadedContacts.get(k));
                                treeManager.addNode(root, contactNode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The select-all button is shown only for a leaf level in multi-select: no
                        // sub-departments, at least one user, and a non-blank id, which excludes
                        // the root load.
                        if (selectMode && !singleSelect) {
                            if (tempArray.length() == 0 && childArray.length() > 0 && !AppUtils.isBlank(id)) {
                                final ImageView selectAllImage = root.getTree().getView().findViewById(R.id.select_all_image);
                                if (selectAllImage != null) {
                                    selectAllImage.setVisibility(View.VISIBLE);

                                    //全部选中->禁用按钮
                                    ArrayList<String> nodes = new ArrayList<>();
                                    for (ContactProfile node : loadedContacts) {
                                        nodes.add(node.getFirstName());
                                    }
                                    ArrayList<String> selects = new ArrayList<>();
                                    for (ContactProfile node : presetContacts) {
                                        selects.add(node.getFirstName());
                                    }

                                    // If the presets cover every loaded user, nothing can be
                                    // chosen, so the button is greyed and disabled. Otherwise
                                    // selected ids are added, and full coverage turns it pressed.
                                    // For example, users [a,b], presets [a] and selected [b] give
                                    // a pressed button and allSelected true.
                                    if (selects.containsAll(nodes)) {
                                        selectAllImage.setImageResource(R.drawable.icon_butto_pre_grey);
                                        selectAllImage.setEnabled(false);
                                        selectAllImage.setClickable(false);
                                    } else {
                                        for (ContactProfile node : selectedContacts) {
                                            selects.add(node.getFirstName());
                                        }

                                        if (selects.containsAll(nodes)) {
                                            allSelected = true;
                                            selectAllImage.setImageResource(R.drawable.icon_butto_pre);
                                        } else {
                                            selectAllImage.setImageResource(R.drawable.icon_butto_nor);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        {
                            if (mSmartRefresh.isRefreshing()) {
                                mSmartRefresh.finishRefresh(false);//传入false表示刷新失败
                            }
                        }
                    }

                } catch (JSONException e) {
                    {
                        if (mSmartRefresh.isRefreshing()) {
                            mSmartRefresh.finishRefresh(false);//传入false表示刷新失败
                        }
                    }
                    e.printStackTrace();
                }
            }

            // A network failure leaves the tree unchanged and only ends a running refresh as
            // failed.
            @Override
            public void onFailure(String errMsg) {
                {
                    if (mSmartRefresh.isRefreshing()) {
                        mSmartRefresh.finishRefresh(false);//传入false表示刷新失败
                    }
                }
                Logger.t("apiGetCompanyContactByTree error").d(errMsg);
            }
        });

    }

    /**
     * Walks root's subtree depth first. For each contact node whose first name equals key ignoring
     * case, it sets the icon, node selection and synced flag to isSelected, then recomputes the
     * parent's select-all icon and allSelected. The recursion only enters nodes that have
     * children.
     */
    private void updateSelectState(String key, TreeNode root, boolean isSelected) {
        for (TreeNode node : root.getChildren()) {
            ImageView selectImage = node.getTree().getView().findViewById(R.id.personal_select_image);
            TreeNodeData nodeData = (TreeNodeData) node.getData();
            if (nodeData.contact != null) {
                if (nodeData.contact.getFirstName() != null) {
                    if (nodeData.contact.getFirstName().equalsIgnoreCase(key)) {
                        if (isSelected) {
                            selectImage.setImageResource(R.drawable.icon_butto_pre);
                            node.setSelected(true);
                            node.getContact().setSynced(true);
                        } else {
                            selectImage.setImageResource(R.drawable.icon_butto_nor);
                            node.setSelected(false);
                            node.getContact().setSynced(false);
                        }

                        //子项全部选中后,All全选按钮改变状态
                        boolean running = false;
                        for (int i = 0; i < node.getParent().getChildren().size(); i++) {
                            if (!node.getParent().getChildren().get(i).isDisabled() && !node.getParent().getChildren().get(i).isSelected()) {
                                running = true;
                                break;
                            }
                        }
                        // Unlike the lookup in loadCompanyTree, this one is not null-checked, so
                        // the parent's view is expected to contain select_all_image.
                        ImageView selectAllImage = node.getParent().getTree().getView()
                                .findViewById(R.id.select_all_image);
                        if (!running) {
                            selectAllImage.setImageResource(R.drawable.icon_butto_pre);
                            allSelected = true;
                        } else {
                            selectAllImage.setImageResource(R.drawable.icon_butto_nor);
                            allSelected = false;
                        }
                    }
                }
            }
            if (node.getChildren().size() > 0) {
                updateSelectState(key, node, isSelected);
            }
        }
    }

    /**
     * Renderer for tree rows. As an inner class, it reads the fragment's selectMode, singleSelect,
     * contacts and selectedContacts directly.
     */
    class CompanyTreeAdapter extends TreeNode.Renderer<TreeNodeData> {

        /**
         * Set when a department row is created and stays null for contact rows, so setExpanded
         * does nothing for them.
         */
        private ImageView arrowImage;

        public CompanyTreeAdapter(Context context) {
            super(context);
        }

        /**
         * Mirrors a tree selection into the flat list: it sets synced on every contacts entry with
         * the same first name, then redraws the list through clearSelection.
         */
        private void updateChildSelect(String key, boolean isSelected) {
            for (int i = 0; i < contacts.size(); i++) {
                 String thisKey = contacts.get(i).getFirstName();
                if (thisKey.equals(key)) {
                    contacts.get(i).setSynced(isSelected);
                }
            }
            clearSelection();
        }


        /**
         * Chooses between a department row and a contact row by isDepartment; without an attached
         * activity it returns null instead of inflating.
         */
        @Override
        public View createNodeView(final TreeNode node, final TreeNodeData nodeData) {
            if (getActivity() == null) {
                return null;
            }

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            if (nodeData.isDepartment) {
                View layout = inflater.inflate(R.layout.layout_company_node_item, null, false);
                TextView departmentName = layout.findViewById(R.id.departtreenode_name_text);
                departmentName.setText(nodeData.name);
                // Select-all is wired only in multi-select; loadCompanyTree later decides whether
                // the button is visible.
                if (selectMode && !singleSelect) {
                    final ImageView selectAllImage = layout.findViewById(R.id.select_all_image);
                    selectAllImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The shared allSelected flag sets the direction: select every
                            // enabled, unselected child, or clear every enabled, selected child.
                            // Disabled preset children are never touched.
                            if (!allSelected) {
                                selectAllImage.setImageResource(R.drawable.icon_butto_pre);
                                //选中所有子项
                                for (TreeNode item : node.getChildren()) {
                                    if (!item.isDisabled()) {
                                        if (!item.isSelected()) {
                                            item.setSelected(true);
                                            item.getContact().setSynced(true);
                                            // Select-all updates the tree and the flat list
                                            // directly and posts no EventBus message, unlike a
                                            // single tap.
                                            selectedContacts.add(item.getContact());
                                            updateSelectState(item.getContact().getFirstName(), node, item.isSelected());
                                            updateChildSelect(item.getContact().getFirstName(), item.isSelected());
                                        }
                                    }
                                }
                                allSelected = true;
                            } else {
                                selectAllImage.setImageResource(R.drawable.icon_butto_nor);
                                //清空所有选中项
                                for (TreeNode item : node.getChildren()) {
                                    if (!item.isDisabled()) {
                                        if (item.isSelected()) {
                                            for (int i = 0; i < selectedContacts.size(); i++) {
                                                if (selectedContacts.get(i).getFirstName().equals(item.getContact().getFirstName())) {
                                                    selectedContacts.remove(i);
                                                }
                                            }
                                            item.setSelected(false);
                                            item.getContact().setSynced(false);
                                            updateSelectState(item.getContact().getFirstName(), node, item.isSelected());
                                            updateChildSelect(item.getContact().getFirstName(), item.isSelected());
                                        }
                                    }
                                }
                                allSelected = false;
                            }
                            // The host's selected count is refreshed once after the whole batch.
                            showTerminals(selectedContacts);
                        }
                    });
                }
                arrowImage = layout.findViewById(R.id.departtreenode_image);
                TextView departmentNumber = layout.findViewById(R.id.departtreenode_number_text);
                // Shows the num value from the response, not the number of loaded children.
                departmentNumber.setText("" + nodeData.count);
                return layout;
            } else {
                View layout = inflater.inflate(R.layout.layout_company_contact_item, null, false);
                TextView contactName = layout.findViewById(R.id.contact_name_text);
                // The title is nodeData.name, which createContactNode fills from the contact's
                // department value.
                contactName.setText(nodeData.name);

                final ImageView headImage = layout.findViewById(R.id.contact_head_img);
                final TextView valuText = layout.findViewById(R.id.tv_user_photo);
                // The avatar background is picked from the first name, and the placeholder shows
                // the title's last two characters. For example, "ABCD" shows "CD", and a
                // one-character title is shown whole.
                int resId = IconResolver.getIconForValue(nodeData.contact.getFirstName());
                valuText.setBackgroundResource(resId);
                String tempValue = nodeData.name;
                if (tempValue.length() >= 2) {
                    tempValue = tempValue.substring(tempValue.length() - 2);
                }
                valuText.setText(tempValue);
                // Passes AppConstants.tagHead, the same tag the list scroll listener pauses and
                // resumes in Picasso.
                AppUtils.loadHeadImage(nodeData.contact.getGroup().getHeadUrl(),AppConstants.tagHead,headImage,valuText);

                final ImageView selectImage = layout.findViewById(R.id.personal_select_image);

                // One CallRecord per row is shared by both call buttons: jcId is the first name,
                // remark the prefixed account and displayName the department value.
                final CallRecord callRecord = new CallRecord();
                callRecord.setJcId(nodeData.contact.getFirstName());
                callRecord.setRemark(AppUtils.addAccountPrefix(nodeData.contact.getFirstName()));
                callRecord.setDisplayName(nodeData.contact.getDepartment());

                ImageView videocall_img = layout.findViewById(R.id.video_call_image);
                videocall_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CallActivity.class);
                        intent.putExtra(AppConstants.callLog, callRecord);
                        intent.putExtra("calltype", "video");
                        intent.putExtra(AppConstants.callType, "OUTCOMING");
                        startActivity(intent);
                    }
                });

                ImageView call_img = layout.findViewById(R.id.voice_call_image);
                call_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CallActivity.class);
                        intent.putExtra(AppConstants.callLog, callRecord);
                        intent.putExtra("calltype", "audio");
                        intent.putExtra(AppConstants.callType, "OUTCOMING");
                        startActivity(intent);
                    }
                });

                // In select mode the call buttons are hidden, and disabled takes precedence over
                // checked, so a preset contact is drawn grey even when checked.
                if (selectMode) {
                    selectImage.setVisibility(View.VISIBLE);
                    videocall_img.setVisibility(View.GONE);
                    call_img.setVisibility(View.GONE);
                    if (nodeData.disabled) {
                        selectImage.setImageResource(R.drawable.icon_butto_pre_grey);
                    } else if (nodeData.checked) {
                        selectImage.setImageResource(R.drawable.icon_butto_pre);
                    } else {
                        selectImage.setImageResource(R.drawable.icon_butto_nor);
                    }
                } else {
                    selectImage.setVisibility(View.GONE);
                    videocall_img.setVisibility(View.VISIBLE);
                    call_img.setVisibility(View.VISIBLE);
                }
                return layout;
            }
        }

        /**
         * Swaps the arrow of this renderer's department row between pointing down and pointing
         * right.
         */
        @Override
        public void setExpanded(boolean isExpanded) {
            if (arrowImage != null) {
                arrowImage.setBackgroundColor(Color.WHITE);
                arrowImage.setImageResource(isExpanded ? R.drawable.level_down : R.drawable.level_right);
            }
        }
    }

    /**
     * Starts with the flat list visible and the drag list hidden, connects the side bar to the
     * letter overlay and to this fragment, and routes pull gestures by listMode.
     */
    private void setupListeners() {
        contactperson_listview.setVisibility(View.GONE);
        mContactListView.setVisibility(View.VISIBLE);
        mSmartRefresh.setEnableLoadMore(true);
        mSideBar.setTextView(mFirstText);
        mSideBar.setOnTouchingLetterChangedListener(this);
        mSmartRefresh.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (listMode) {
                    createTree();
                } else {
                    // Refresh restarts from "a" when the presenter reports no more data or the
                    // list is already at page 1 with key "a". Otherwise it asks for queryKey at
                    // firstPage in descending order.
                    if (presenter.hasMore() == false
                            || (firstPage == 1 && "a".equalsIgnoreCase(queryKey))) {
                        searchContacts("a");
                    } else {
                        presenter.loadContacts(queryKey, firstPage, "desc");
                    }
                }
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load-more likewise restarts at "a" when the presenter reports no more data;
                // otherwise it requests queryKey at pageSize in ascending order.
                if (presenter.hasMore() == false) {
                    searchContacts("a");
                } else {
                    presenter.loadContacts(queryKey, pageSize, "asc");
                }
            }
        });
    }

    /**
     * The adapter is built over the contacts list as it stands now, so it shows the presenter's
     * list only if initPresenter already replaced the field.
     */
    private void setupContactAdapter() {
        contactAdapter = new PersonalContactAdapter(getActivity(), contacts, selectMode, singleSelect);
        mContactListView.setAdapter(contactAdapter);
    }

    private void initTree() {
        createTree();
    }

    /**
     * Rebuilds the tree from scratch: a new root and TreeView, loadedContacts cleared, and the
     * container's views replaced. The root level is then requested with an empty id. Used at start
     * and on pull-to-refresh in tree mode.
     */
    private void createTree() {
        rootNode = TreeNode.createRoot();
        treeManager = new TreeView(getActivity(), rootNode);
        treeManager.setStyle(R.style.TreeNodeStyle);
        treeManager.setRendererClass(CompanyTreeAdapter.class);
        loadedContacts.clear();
        companyContainerView.removeAllViews();
        companyContainerView.addView(treeManager.createView());
        treeManager.setOnNodeChangeListener(treeListener);
        // Assumes the TreeView's created view is a NestedScrollView and is the container's only
        // child.
        final NestedScrollView scrollView = (NestedScrollView) (companyContainerView.getChildAt(0));
        scrollView.setOnTouchListener(new View.OnTouchListener() {// TreeView的滚动位置监听
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Shows the to-top button after 800 pixels of scroll; returning false leaves the
                // touch to the scroll view.
                if (scrollView.getScrollY() > 800) {// 判断滚动距离
                    totop_btn.setVisibility(View.VISIBLE);
                } else {
                    totop_btn.setVisibility(View.GONE);
                }
                return false;
            }
        });

        loadCompanyTree(rootNode, "");
    }

    /**
     * Scrolls whichever view is active back to the start and hides the button until scrolling
     * shows it again.
     */
    private void backToTop() {
        if (listMode) {
            scrollTreeToTop();
        } else {
            mContactListView.setSelection(0);
        }
        totop_btn.setVisibility(View.GONE);
    }

    /**
     * List item clicks are handled entirely by the presenter.
     */
    @OnItemClick(R.id.contact_detail_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        presenter.onItemClick(parent, view, position, id);
    }

    @Override
    protected int getLayoutId() {
        // EventBus registration happens when the layout id is requested and is guarded against
        // registering twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return R.layout.fragment_company_contact;
    }

    //显示被选中项在 list view 的位置
    @Override
    public void setCount(int pos) {
        // Guarded because the presenter may call this before views are bound or after they are
        // gone.
        if (mContactListView != null) {
            mContactListView.setSelection(pos);
        }
    }

    @Override
    public void showTerminal(ContactProfile contact) {
        // 跳转到通讯录成员详情界面
        Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
        intent.putExtra(AppConstants.isContactPersonal, false);
        intent.putExtra(AppConstants.keyContact, contact);
        startActivity(intent);
    }

    /**
     * Posts a selection change to every EventBus subscriber, including this fragment's onEvent.
     */
    @Override
    public void applyAction(ContactProfile contact, EventType type) {
        EventMessage msg = new EventMessage();
        msg.setEventType(type);
        msg.setContact(contact);
        EventBus.getDefault().post(msg);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // A side-bar letter becomes a lowercase key and restarts paging at the first page; for
        // example, " B " becomes "b".
        String key = s.trim().toLowerCase();
        searchContacts(key);
    }

    /**
     * Applies a selection change to every matching node in the whole tree, starting at rootNode.
     */
    @Override
    public void setStatusText(String key, boolean isSelected) {
        updateSelectState(key, rootNode, isSelected);
    }

    /**
     * The argument is ignored. The host activity must be a NewChooseContactActivity, whose
     * selected count is refreshed; any other host makes the cast throw ClassCastException.
     */
    @Override
    public void showTerminals(ArrayList<ContactProfile> selectedTerminals) {
        ((NewChooseContactActivity) getActivity()).refreshSelectedCount();
    }

    /**
     * Empty here, so single-select picks leave the fragment open.
     */
    @Override
    public void finishView() {

    }

    @Override
    public void initPresenter() {
        // Shows the to-top button once the first visible row is past index 11, and pauses Picasso
        // loads tagged tagHead while scrolling, resuming them when idle.
        mContactListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem > 11) {
                    totop_btn.setVisibility(View.VISIBLE);
                } else {
                    totop_btn.setVisibility(View.GONE);
                }

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    Picasso.get().resumeTag(AppConstants.tagHead);// 对应图片加载时用的tag
                } else {
                    Picasso.get().pauseTag((Object) AppConstants.tagHead);// 对应图片加载时用的tag
                }
            }
        });
        cacheManager = CacheManager.getInstance(getActivity());
        app = MyApplication.getInstance();
        presenter = new CompanyContactPresenterImpl(this);

        // Arguments must be present, because the boolean reads below dereference args directly.
        Bundle args = getArguments();
        presenter.restoreFromBundle(args);

        // The fields now refer to the lists the presenter returns, so the fragment and the
        // presenter work on those lists from here on.
        contacts = presenter.getContacts();
        selectedContacts = presenter.getSelectedContacts();
        presetContacts = presenter.getOtherContacts();
        selectMode = args.getBoolean(AppConstants.isChoosed, false);
        singleSelect = args.getBoolean(AppConstants.isSingleChoosed, false);
        showTopLevel = args.getBoolean(AppConstants.isMeeting, false);
        hideSelf = args.getBoolean(AppConstants.isNewGroup, false);

        defaultHost = (ContactProfile) args.get("defaultHost");
    }

    /**
     * Stores the presenter's page for the next pull-to-refresh.
     */
    @Override
    public void setPosition(int position) {
        firstPage = position;
    }

    @Override
    public void showMessage(String str) {
        showToast(str);
    }

    /**
     * Ends refresh and load-more with the same outcome flag, whichever gesture was running.
     */
    @Override
    public void setLoading(boolean bool) {
        if (mSmartRefresh != null) {
            mSmartRefresh.finishRefresh(bool);//传入false表示刷新失败
            mSmartRefresh.finishLoadMore(bool);//传入false表示加载失败
        }
    }

    /**
     * Listeners come first, then the adapter, then the first tree load, whose callback uses
     * mSmartRefresh and treeManager.
     */
    @Override
    public void initViews() {
        setupListeners();
        setupContactAdapter();
        initTree();//公司通讯录
    }

    /**
     * The title given by the presenter is kept as the query key for later refresh and load-more
     * requests.
     */
    @Override
    public void setTitle(String title) {
        queryKey = title;
    }

    /**
     * true shows the flat list with the side bar and both pull gestures enabled; false shows the
     * tree container and turns load-more off, leaving refresh as it was.
     */
    public void switchListMode(boolean bool) {
        if (bool) {
            switchbtn.setImageResource(R.drawable.qiyejiegou);
            companyContainerView.setVisibility(View.GONE);
            mSideBar.setVisibility(View.VISIBLE);
            mContactListView.setVisibility(View.VISIBLE);
            mSmartRefresh.setEnableRefresh(true);
            mSmartRefresh.setEnableLoadMore(true);
        } else {
            switchbtn.setImageResource(R.drawable.liebiao);
            companyContainerView.setVisibility(View.VISIBLE);
            mSideBar.setVisibility(View.GONE);
            mContactListView.setVisibility(View.GONE);
            mSmartRefresh.setEnableLoadMore(false);
        }
    }

    /**
     * Stores the presenter's value used by the next load-more.
     */
    @Override
    public void setTotal(int total) {
        pageSize = total;
    }

    /**
     * Starts the flat list from key "a" with paging reset.
     */
    @Override
    public void loadData() {
        searchContacts("a");
    }

    /**
     * Hands the paging values back to the presenter; neither this method nor showEmpty changes any
     * view.
     */
    @Override
    public int hideEmpty() {
        return firstPage;
    }

    @Override
    public int showEmpty() {
        return pageSize;
    }

    /**
     * Relies on createTree having placed the NestedScrollView as the container's child 0.
     */
    public void scrollTreeToTop() {
        NestedScrollView view = (NestedScrollView) companyContainerView.getChildAt(0);
        view.fling(0);
        view.smoothScrollTo(0, 0);
    }

    /**
     * Shows a loading dialog unless one is already showing, so repeated calls keep a single
     * dialog.
     */
    @Override
    public void refresh() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = DialogUtils.showLoadingDialog(getActivity());
        }
    }

    /**
     * Dismisses the dialog shown by refresh and hides the side bar's letter overlay.
     */
    @Override
    public void loadMore() {
        DialogUtils.dismissDialog(loadingDialog);
        if (mFirstText != null) {
            mFirstText.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the list rows so changed synced flags appear; no selection is cleared.
     */
    @Override
    public void clearSelection() {
        if (contactAdapter != null) {
            contactAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.contact_switchbtn, R.id.totop_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            // switchListMode receives listMode before it is flipped: from the initial false, the
            // first click shows the tree and sets listMode to true.
            case R.id.contact_switchbtn:
                switchListMode(listMode);
                listMode = !listMode;
                break;
            case R.id.totop_btn:
                backToTop();
                break;
        }
    }

    /**
     * Resets paging to page 1 and the default 2 before asking the presenter for str in ascending
     * order.
     */
    private void searchContacts(String str) {
        firstPage = 1;
        pageSize = 2;
        presenter.loadContacts(str, firstPage, "asc");
    }

    /**
     * Unregisters from EventBus before teardown so no further events reach this fragment.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Only multi-select reacts. The contact's flag is synced into the flat list, every tree node
     * with its first name is updated, and the list is redrawn; events from this fragment's own
     * taps arrive here too.
     */
    @Subscribe
    public void onEvent(EventMessage msg) {
        if (selectMode && !singleSelect) {
            if (msg.getEventType() == EventType.ADD_SELECT_CONTACT || msg.getEventType() == EventType.REMOVE_SELECT_CONTACT) {
                ContactProfile contact = msg.getContact();
                ContactDataUtils.syncCollectedFlag(contact, contacts);
                setStatusText(contact.getFirstName(), contact.isSynced());
                clearSelection();
            }
        }
    }

    /**
     * Data behind one tree node: department nodes fill name, count, id and contacts, and contact
     * nodes fill name, imageRes, contact, checked and disabled. Both factory methods set
     * isDepartment, while checked and disabled are read only in the renderer's contact branch.
     */
    class TreeNodeData {

        public String name;
        public int imageRes;
        public String id;
        public int count;
        public Boolean isDepartment;

        public ContactProfile contact;
        public Boolean checked;
        public Boolean disabled;
        public ArrayList<ContactProfile> contacts;
    }
}
