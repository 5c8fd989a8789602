/*
 * Loads the files the user has shared, page by page, into a list kept across pages, and updates
 * the view's paging controls from each reply. markAsRead sends the read state to the server and,
 * on success, redraws both this list and the parent one.
 */
package com.pelmenix.webrtcclient.document.presenter;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks.ResponseCallback;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.document.api.DocumentApi;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;
import com.pelmenix.webrtcclient.document.files.DocumentParser;
import com.pelmenix.webrtcclient.document.view.DocumentDisplay;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShareFilePresenter {
    /**
     * Grows with each loaded page. A refresh with rows, or any empty page, clears it.
     */
    private ArrayList<DocumentInfo> documents = new ArrayList<>();
    private DocumentDisplay view;
    private String logTag = "MyShareFragment";

    public MyShareFilePresenter(DocumentDisplay view) {
        this.view = view;
    }

    public void cancelRequest() {
        DocumentApi.cancelDocumentRequests();
    }

    /**
     * Gets data.total and data.rows from the reply. Paging state is set before the list changes,
     * and a success false reply disables both load-more and refresh.
     */
    public void loadSharedDocuments(int pageIndex, int pageSize, String[] mimeTypes) {
        DocumentApi.getMyShareFiles(pageIndex, pageSize, mimeTypes, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    Logger.t("getMyShareFile").d(data);
                    JSONObject jsonObject = (JSONObject)data;
                    if (jsonObject.getBoolean("success")) {
                        view.setLoadMoreEnabled(true);
                        view.setRefreshEnabled(true);

                        int total = jsonObject.getJSONObject("data").getInt("total");
                        // Counts in pages of 10: total 10 gives 1 page, and total 11 gives
                        // ceil(1.1) = 2 pages.
                        int pageTotal = (int)Math.ceil((float)total / 10);
                        view.setTotalPage(pageTotal);
                        view.updateLoadMoreState();

                        JSONArray array = jsonObject.getJSONObject("data").getJSONArray("rows");
                        if (array.length() > 0) {
                            // During a refresh, the new page replaces the old rows instead of
                            // being appended.
                            if (view.isRefresh()) {
                                documents.clear();
                            }
                            documents.addAll(DocumentParser.parseDocumentsWithDisplay(view, array));
                        } else {
                            // An empty page clears the list before the toast is shown.
                            documents.clear();
                            view.showToast(R.string.str_no_data);
                        }
                    } else {
                        view.setLoadMoreEnabled(false);
                        view.setRefreshEnabled(false);
                    }
                    // Runs for success and non-success replies alike; only a JSONException skips
                    // it.
                    view.showDocuments(documents);
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.setLoadMoreEnabled(false);
                    view.setRefreshEnabled(false);
                }
            }

            @Override
            public void onFailure(String message) {
                // Only load-more is disabled; the refresh state is left unchanged.
                view.setLoadMoreEnabled(false);
            }
        });
    }

    /**
     * The local read flag changes only after the server reports success.
     */
    public void markAsRead(final DocumentInfo document) {
        DocumentApi.setDocumentRead(document, true, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    Logger.t("setDocumentRead").d(data);
                    JSONObject jsonData = (JSONObject)data;
                    if (jsonData.getBoolean("success")) {
                        document.setRead(true);
                        view.refreshList();
                        // Redraws the parent list as well, so read state shown there, outside this
                        // list, also updates.
                        view.refreshParentList();
                    } else {
                        if (!AppUtils.isBlank(jsonData.getString("msg"))) {
                            view.showToast(jsonData.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                Logger.t(logTag).i(message);
            }
        });
    }
}
