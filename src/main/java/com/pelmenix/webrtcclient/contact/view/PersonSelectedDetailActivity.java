/*
 * Shows the contacts a user has already chosen, receives that list through intent extras, and
 * hands a merged list back to the caller when the user leaves. On start it moves the first shared
 * contact out of the visible list into addMembers. It then acts as the ContactDataSource for a
 * ChooseContactPresenter, which handles clicks and list taps and works on the live list from
 * getTerminals. On back press, reload collects the flagged contacts into addMembers and sets the
 * result, and release then finishes the activity.
 */
package com.pelmenix.webrtcclient.contact.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.contact.adapter.PersonalContactAdapter;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.presenter.ChooseContactPresenter;
import com.pelmenix.webrtcclient.contact.presenter.ContactItemListener;

import java.util.ArrayList;

/**
 * 已选联系人详情页
 */
public class PersonSelectedDetailActivity extends CCIBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ContactDataSource {

    /**
     * The result code passed to setResult so the calling screen can tell this page's result apart.
     * It is a public mutable static, so any code can change it for every instance.
     */
    public static int resultCode = 102;

    /**
     * This is the live list behind the adapter and the title count. It is mutated in place so that
     * the adapter, which holds the same instance, sees every change.
     */
    private ArrayList<ContactProfile> contacts = new ArrayList<>();

    private TextView titleText;

    private ListView selectedPersons;

    private PersonalContactAdapter adapter;

    private ContactItemListener presenter;

    /**
     * Read from the "isHaveDefaultHost" extra, and false when the extra is absent.
     */
    private boolean hasDefaultHost = false;

    /**
     * Accumulates the contacts sent back in the result: the shared one split off at load time,
     * plus whatever reload adds.
     */
    private ArrayList<ContactProfile> addMembers = new ArrayList<>();

    private void initViews() {
        findViewById(R.id.back_button).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_text);
        selectedPersons = (ListView) findViewById(R.id.selected_person_listview);
        // The adapter is given the contacts list itself, so notifyDataSetChanged is enough to show
        // changes to it.
        adapter = new PersonalContactAdapter(this, contacts, true, false, true);
        selectedPersons.setAdapter(adapter);
        selectedPersons.setOnItemClickListener(this);
    }

    /**
     * The extras must hold a contact list under addMemberContact. If that list is missing, addAll
     * throws a NullPointerException.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            ArrayList<ContactProfile> datas = (ArrayList<ContactProfile>) bundle.get(AppConstants.addMemberContact);
            hasDefaultHost = bundle.getBoolean("isHaveDefaultHost", false);
            contacts.addAll(datas);
            ArrayList<ContactProfile> addMemberList = new ArrayList<>();
            for (ContactProfile profile : contacts) {
                if (profile.isShared()) {
                    addMemberList.add(profile);
                    // The break is required because removing from contacts inside its own for-each
                    // loop would throw ConcurrentModificationException on the next step. As a
                    // result, at most one shared contact is moved.
                    contacts.remove(profile);
                    break;
                }
            }
            addMembers.addAll(addMemberList);
            load();
        }
    }

    /**
     * Returns the backing list itself rather than a copy, so the presenter's edits change what
     * load displays.
     */
    @Override
    public ArrayList<ContactProfile> getTerminals() {
        return contacts;
    }

    /**
     * The title shows the current count. For example, with 3 contacts the format string is filled
     * with "3". Both guards let load be called safely before initViews has run.
     */
    @Override
    public void load() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (titleText != null) {
            String total = "" + contacts.size();
            titleText.setText(String.format(getString(R.string.str_choosed_contact), total));
        }
    }


    /**
     * For example, if addMembers holds shared contact A and contacts holds B (synced) and C (no
     * flags), the result extra carries [A, B]. This method only sets the result; it does not
     * finish the activity.
     */
    @Override
    public void reload() {
        ArrayList<ContactProfile> removedContacts = new ArrayList<>();
        for (ContactProfile contact : contacts) {
            if (contact.isDeleted() || contact.isShared() || contact.isSynced()) {
                removedContacts.add(contact);
            }
        }

        addMembers.addAll(removedContacts);
        Intent intent = new Intent();
        intent.putExtra(AppConstants.addMemberContact, addMembers);
        setResult(resultCode, intent);
    }

    @Override
    public void release() {
        finish();
    }

    /**
     * reload must come before release, because Android only delivers a result that is set before
     * finish.
     */
    @Override
    public void onBackPressed() {//退出时把选中的联系人列表信息带回去。
        reload();
        release();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        presenter.onButtonClick(v);
    }

    /**
     * Views are built before the intent is read, so the load call inside loadIntentData can fill
     * the title. The presenter is created last and receives this activity as its data source.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_selected_detail);

        initViews();
        loadIntentData();
        presenter = new ChooseContactPresenter(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List taps go straight to the presenter, which reads and edits the data through
        // getTerminals.
        presenter.onItemClick(parent, view, position, id);
    }
}
