/*
 * Loads the current user's recorded videos ten per page through DocumentApi and keeps them in one
 * list shown by a DocumentSelector. The selector also supplies the refresh state and the paging
 * controls. Tapping a video goes through markAsRead, which fetches the video's conference and
 * opens the matching recording rather than sending any read flag.
 */
package com.pelmenix.webrtcclient.document.presenter;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks.ResponseCallback;
import com.pelmenix.webrtcclient.conference.ConferenceParser;
import com.pelmenix.webrtcclient.conference.MeetingApi2;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.TransferTask;
import com.pelmenix.webrtcclient.document.api.DocumentApi;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;
import com.pelmenix.webrtcclient.document.files.DocumentParser;
import com.pelmenix.webrtcclient.document.view.DocumentSelector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVideoPresenter implements DocumentLoader {
    /**
     * Accumulates rows across pages; it is cleared only when the view reports a refresh.
     */
    private ArrayList<DocumentInfo> documents = new ArrayList<>();
    private String logTag = "MyRecordVideoFragment";

    private DocumentSelector view;
    private final MyApplication application;

    public MyVideoPresenter(DocumentSelector view) {
        this.view = view;
        application = MyApplication.getInstance();
    }

    @Override
    public void cancelRequest() {
        DocumentApi.cancelDocumentRequests();
    }

    @Override
    public void loadPage(int pageIndex) {
        // The page size is fixed at 10 both here and in the page-count formula below, so the two
        // values must change together.
        DocumentApi.getMyVideos(pageIndex, 10, new ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                try {
                    Logger.t("getMyVideoList").d(data);
                    JSONObject jsonObject = (JSONObject)data;
                    if (jsonObject.getBoolean("success")) {
                        view.setLoadMoreEnabled(true);
                        view.setRefreshEnabled(true);

                        int total = jsonObject.getJSONObject("data").getInt("total");
                        // Rounds up so that a partial last page counts: total 23 gives 23/10 =
                        // 2.3, which becomes 3 pages, and total 0 gives 0 pages.
                        int pageTotal = (int)Math.ceil((float)total / 10);
                        view.setTotalPage(pageTotal);
                        view.updateLoadMoreState();

                        JSONArray array = jsonObject.getJSONObject("data").getJSONArray("rows");
                        // On a refresh the list restarts from this page; otherwise the page is
                        // appended to the earlier ones.
                        if (view.isRefresh()) {
                            documents.clear();
                        }
                        if (array.length() > 0) {
                            // The view is passed to the parser along with the rows.
                            documents.addAll(DocumentParser.parseDocumentsWithSelector(view, array));
                        } else {
                            view.showToast(R.string.str_no_data);
                        }
                    } else {
                        // A response without success disables both paging gestures, but the
                        // current list is still shown below.
                        view.setLoadMoreEnabled(false);
                        view.setRefreshEnabled(false);
                    }

                    view.showDocuments(documents);
                } catch (JSONException e) {
                    // A malformed response also disables paging, and the list is not redrawn in
                    // that case.
                    e.printStackTrace();
                    view.setLoadMoreEnabled(false);
                    view.setRefreshEnabled(false);
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed request disables only load-more; the refresh setting is left as it was.
                view.setLoadMoreEnabled(false);
            }
        });
    }

    @Override
    public void markAsRead(final DocumentInfo document) {
        MeetingApi2.queryMeetById(document.getConference().getId(), new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                Logger.t(logTag).i("queryConfById response " + data.toString());
                try {
                    JSONObject jsonData = new JSONObject(data.toString());
                    if (jsonData.getBoolean("success")) {
                        JSONObject confData = jsonData.getJSONObject("data");
                        TransferTask transfer = new TransferTask();

                        Conference conference = new Conference();
                        conference = ConferenceParser.parseConference(confData);
                        ArrayList<TransferTask> transferTasks = new ArrayList<>();
                        transferTasks.addAll(conference.getTransfers());

                        for (TransferTask tf : transferTasks) {
                            if (tf.getId().equalsIgnoreCase(String.valueOf(document.getDocumentId()))) {
                                transfer = tf;
                                break;
                            }
                        }
                        view.openRecordVideo(transfer, conference);

                    } else {
                        view.showToast(jsonData.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

}
