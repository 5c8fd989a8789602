/*
 * Handles taps on a contact chooser: the back button asks the view to reload and then release, and
 * tapping a contact flips its synced flag, reloads the view and posts the change on the default
 * EventBus. The contact list is fetched from the view on the first item tap and reused for every
 * later tap, so positions always index that first list.
 */
package com.pelmenix.webrtcclient.contact.presenter;

import android.view.View;
import android.widget.AdapterView;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.view.ContactDataSource;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ChooseContactPresenter  implements ContactItemListener {

    private ContactDataSource chooseView;
    private ArrayList<ContactProfile> contacts;

    public ChooseContactPresenter(ContactDataSource view) {
        this.chooseView = view;
    }

    @Override
    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.back_button: {
                this.chooseView.reload();
                this.chooseView.release();
            }
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (this.contacts == null) {
            this.contacts = this.chooseView.getTerminals();
        }
        // Position i must be valid for the cached list; a deleted contact is left unchanged and
        // posts no event.
        ContactProfile contact = this.contacts.get(i);
        if (!contact.isDeleted()) {
            this.contacts.get(i).setSynced(!this.contacts.get(i).isSynced());
            this.chooseView.load();
            // The event type is read after the toggle, so a contact that was unsynced becomes
            // synced and produces ADD_SELECT_CONTACT, and the reverse produces
            // REMOVE_SELECT_CONTACT.
            this.postContactEvent(contact, contact.isSynced() ? EventMessage.EventType.ADD_SELECT_CONTACT : EventMessage.EventType.REMOVE_SELECT_CONTACT);
        }
    }

    public void postContactEvent(ContactProfile contact, EventMessage.EventType eventType) {
        EventMessage eventMessage = new EventMessage();
        eventMessage.setEventType(eventType);
        eventMessage.setContact(contact);
        EventBus.getDefault().post(eventMessage);
    }
}
