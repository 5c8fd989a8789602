/*
 * Presenter for the personal VMR screen. It resets the room PIN on the server, turns duration taps
 * into a single value in minutes, and validates and compares PIN input. Each duration tap replaces
 * the contents of the list fetched from the view with that one value.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.view.View;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.conference.api.AttributeApi;
import com.pelmenix.webrtcclient.conference.api.AttributeApiImpl;
import com.pelmenix.webrtcclient.conference.api.ConferenceApi;
import com.pelmenix.webrtcclient.conference.api.MeetingApiClient;
import com.pelmenix.webrtcclient.conference.view.ConferenceListView;

import java.util.ArrayList;

public class PersonalVmrPresenter implements PersonalVmrContract {

    private ConferenceListView view;
    private ConferenceApi vmrApi;
    private AttributeApi vmrInfoApi;
    private ArrayList<String> selectedMinutes;

    public PersonalVmrPresenter(ConferenceListView view) {

        this.view = view;
        vmrApi = new MeetingApiClient();
        vmrInfoApi = new AttributeApiImpl();
    }

    @Override
    public void reset() {
        // The PIN is written into the shared user settings before the request, so the local value
        // changes even if submission fails. Failures are silent.
        MyApplication app = MyApplication.getInstance();

        app.getUserInfo().getSettings().setPin("0000");
        vmrApi.submitMeeting(app.getUserInfo().getSettings(), false, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object o) {

                Logger.t("apiChangePersonalVMRInfo").i(o.toString());
                view.hideMenu();
            }

            @Override
            public void onFailure(String s) {

            }
        });
    }

    @Override
    public void onViewClick(View view) {
        // Fetched on every click. Each duration case clears it and stores one value in minutes
        // after telling the view to remove the matching item. For example, one day is 24 × 60 =
        // 1440 and two days is 2880.
        selectedMinutes = this.view.getItems();
        switch (view.getId()) {
            case R.id.back_button:
                onBack();
                break;

            case R.id.fifteen_small_viewgroup:
                this.view.removeItem(15);
                selectedMinutes.clear();
                selectedMinutes.add("15");
                break;
            case R.id.thirty_small_viewgroup:
                this.view.removeItem(30);
                selectedMinutes.clear();
                selectedMinutes.add("30");
                break;

            case R.id.onehour_small_viewgroup:
                this.view.removeItem(60);
                selectedMinutes.clear();
                selectedMinutes.add("60");
                break;

            case R.id.oneday_small_viewgroup:
                this.view.removeItem(1440);
                selectedMinutes.clear();
                selectedMinutes.add("1440");
                break;

            case R.id.twoday_small_viewgroup:
                this.view.removeItem(2880);
                selectedMinutes.clear();
                selectedMinutes.add("2880");
                break;
            case R.id.personal_vmr_room_btn:
                this.view.refreshList();
                break;

            default:
                break;


        }
    }

    @Override
    public boolean isValidPin(String pin) {
        // Accepts exactly four characters, or none, after trimming. An empty PIN is therefore
        // valid while " 12 " is not, and a null pin throws.
        return pin.trim().length() == 4 || pin.trim().length() == 0;
    }

    @Override
    public boolean isSamePin(String pin1, String pin2) {

        // An empty first PIN never matches. Otherwise the trimmed values are compared ignoring
        // case, so " 1234" equals "1234 ".
        return pin1.trim().length() != 0 && pin1.trim().equalsIgnoreCase(pin2.trim());
    }

    @Override
    public void onBack() {
        // reset2 does nothing, so going back only resets the view: the empty state is shown, then
        // hidden, then the menu is shown.
        reset2();
        view.showEmpty();
        view.hideEmpty();
        view.showMenu();

    }

    public void reset2() {

    }

}
