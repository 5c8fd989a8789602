/*
 * Shows one contact's details read-only and lets the user toggle that contact as a favorite.
 * onCreate sets full-screen mode, inflates the data-binding layout, takes the ContactProfile from
 * the launching Intent's extras, then binds it together with a TerminalActions handler. collect
 * picks addFavorite or removeFavorite from the current flag. On a successful server reply the flag
 * is flipped, the binding refreshed and an EventMessage posted on the default EventBus so other
 * components can react.
 */
package com.pelmenix.webrtcclient.contact.view;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.CCIBaseActivity;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.IconResolver;
import com.pelmenix.webrtcclient.contact.addressbook.AddressBookApi;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.databinding.TerminalDetailBinding;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人详情
 *
 */
public class TerminalDetailActivity extends CCIBaseActivity {

    /**
     * Set in onCreate before anything reads it; bindViews and both favorite callbacks use it.
     */
    private TerminalDetailBinding binding;
    /**
     * Starts as an empty profile and is replaced only when the launching Intent carries extras.
     */
    private ContactProfile terminal = new ContactProfile();

    /**
     * Handed to the binding as its handler, so its public collect and back methods are exposed to
     * the layout; it reads and writes the activity's terminal field directly.
     */
    public class TerminalActions {
        private void removeFavorite() {
            AddressBookApi.cancelAllRequests();
            // The reply is parsed as JSON, and only a true success field changes any state.
            AddressBookApi.deleteCollection(terminal, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    Logger.t("switchCollect").d(response);
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response.toString());
                        if (json.getBoolean("success")) {
                            // Flips rather than sets the flag: collect reaches this path only when
                            // isFavorite is true, so true becomes false.
                            terminal.setFavorite(!terminal.isFavorite());
                            // Setting the terminal on the binding again pushes the changed flag to
                            // the views.
                            binding.setTerminal(terminal);
                            // Broadcasts the updated profile so other screens showing the same
                            // contact can react.
                            postEvent(EventMessage.EventType.FAVORITE_TERMINAL_CHANGE);
                        } else {
                            // A missing success or msg key throws JSONException, which lands in
                            // the catch below; a blank message shows nothing.
                            if (!AppUtils.isBlank(json.getString("msg"))) {
                                AppUtils.showToast(TerminalDetailActivity.this.getApplicationContext(), json.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed replies are only printed, and the favorite flag and views stay
                        // unchanged.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String s) {
                    // Request failures are only logged under the switchCollect tag, and nothing
                    // changes on screen.
                    Logger.t("switchCollect").i(s);
                }
            });
        }

        /**
         * Mirror of removeFavorite using addCollection, with the same success check, flag flip,
         * rebind and event.
         */
        private void addFavorite() {
            AddressBookApi.cancelAllRequests();
            AddressBookApi.addCollection(terminal, new ApiCallbacks.ResponseCallback() {
                @Override
                public void onSuccess(Object response) {
                    Logger.t("switchCollect").d(response);
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response.toString());
                        if (json.getBoolean("success")) {
                            // Reached only when isFavorite was false, so false becomes true.
                            terminal.setFavorite(!terminal.isFavorite());
                            binding.setTerminal(terminal);
                            postEvent(EventMessage.EventType.FAVORITE_TERMINAL_CHANGE);
                        } else {
                            if (!AppUtils.isBlank(json.getString("msg"))) {
                                AppUtils.showToast(TerminalDetailActivity.this.getApplicationContext(), json.getString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(String s) {
                    Logger.t("switchCollect").i(s);
                }
            });
        }

        /**
         * Toggles by current state: a non-favorite terminal goes through addFavorite, a favorite
         * one through removeFavorite.
         */
        public void collect() {
            if (!terminal.isFavorite()) {
                addFavorite();
            } else {
                removeFavorite();
            }
        }


        /**
         * The message carries the terminal object itself together with the given type.
         */
        public void postEvent(EventMessage.EventType eventType) {
            EventMessage eventMessage = new EventMessage();
            eventMessage.setEventType(eventType);
            eventMessage.setContact(terminal);
            EventBus.getDefault().post(eventMessage);
        }

        public void back() {
            TerminalDetailActivity.this.finish();
        }
    }

    /**
     * Must run after loadTerminal so the binding and header show the passed-in contact.
     */
    private void bindViews() {
        binding.setTerminal(terminal);
        binding.setHandler(new TerminalActions());

        // Clearing the key listener and focusability of the name, type and number fields makes
        // them display-only.
        binding.nameEdit.setKeyListener(null);
        binding.nameEdit.setFocusable(false);
        binding.typeEdit.setKeyListener(null);
        binding.typeEdit.setFocusable(false);
        binding.terminalNumEdit.setKeyListener(null);
        binding.terminalNumEdit.setFocusable(false);

        String department = terminal.getDepartment();
        // Header text is the department's last two characters, so "Sales" gives "es"; a shorter
        // value such as "A" is used whole. Department must be non-null here.
        String key = department.length() >= 2 ? department.substring(department.length() - 2) : department;
        // The avatar background is picked by IconResolver from the first name, not from the text
        // shown over it.
        binding.userPhotoText.setBackgroundResource(IconResolver.getIconForValue(terminal.getFirstName()));
        binding.userPhotoText.setText(key);
        // The head image URL comes from the terminal's group, which must be non-null; both the
        // image view and the text avatar are passed to AppUtils.loadHeadImage.
        AppUtils.loadHeadImage(terminal.getGroup().getHeadUrl(), AppConstants.tagHead, binding.headImage, binding.userPhotoText);

    }

    /**
     * Reads the ContactProfile stored as a Serializable extra under AppConstants.keyContact.
     */
    private void loadTerminal(Intent intent) {
        if (intent.getExtras() != null) {
            terminal = (ContactProfile) intent.getExtras().getSerializable(AppConstants.keyContact);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen mode is applied before super.onCreate and before any content view is set.
        AppUtils.setFullScreenMode(this);
        super.onCreate(savedInstanceState);
        // The binding is created first, then the contact loaded, then the views bound, because
        // bindViews needs both.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_terminal_detail);
        loadTerminal(getIntent());
        bindViews();
    }

}
