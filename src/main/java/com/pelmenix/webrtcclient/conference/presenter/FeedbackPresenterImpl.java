/*
 * Fetches the feedback counts for one conference schedule through FeedbackApi and turns them into
 * four localized lines (attending, unattending, tentative, no feedback) for the view's
 * showPermissions. Replies with success=false are toasted with the response msg; network failures
 * and malformed JSON leave the view untouched apart from a printed stack trace.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.api.FeedbackApi;
import com.pelmenix.webrtcclient.conference.api.FeedbackApiImpl;
import com.pelmenix.webrtcclient.conference.view.PermissionView;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackPresenterImpl implements FeedbackPresenter {
    private static String TAG = "NoticeFeedbackDetailActivity";

    private PermissionView view;

    private FeedbackApi feedbackApi;

    /**
     * Rebuilt on each successful response; holds the four formatted count lines in the order
     * attending, unattending, tentative, unfeedback.
     */
    private String[] statusTexts;

    public FeedbackPresenterImpl(PermissionView view) {
        this.view = view;
        feedbackApi = new FeedbackApiImpl();
    }

    @Override
    public void showError(String nConfScheduleId) {

        // The method returns before the response arrives; all UI work happens in the callback
        // below.
        final MyApplication app = MyApplication.getInstance();

        feedbackApi.getFeedbackNum(nConfScheduleId, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object payload) {
                Logger.t(TAG).d("getFeedbacks" + "   " + payload);
                JSONObject jsonObject = (JSONObject) payload;
                try {
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // A missing data key makes get throw JSONException, which the catch below
                        // swallows; a blank data value skips the view update. Each count is passed
                        // to String.format as a string, so attending 3 becomes "3".
                        if (!AppUtils.isBlank(jsonObject.get("data").toString())) {
                            JSONObject json = jsonObject.getJSONObject("data");
                            int attEnd = json.getInt("attending");
                            int ateEnd = json.getInt("unattending");
                            int teEnd = json.getInt("tentative");
                            int unfeb = json.getInt("unfeedback");
                            statusTexts = new String[]{
                                    String.format(app.getApplicationContext().getResources().getString(R.string.str_notice_join), attEnd + ""),
                                    String.format(app.getApplicationContext().getResources().getString(R.string.str_notice_refuse), ateEnd + ""),
                                    String.format(app.getApplicationContext().getResources().getString(R.string.str_notice_provisional), teEnd + ""),
                                    String.format(app.getApplicationContext().getResources().getString(R.string.str_notice_ignore), unfeb + "")
                            };

                            view.showPermissions(statusTexts);
                        }
                    } else {
                        AppUtils.showToast(app.getApplicationContext(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are dropped, so the view keeps whatever it showed before.
            @Override
            public void onFailure(String error) {

            }
        });

    }
}
