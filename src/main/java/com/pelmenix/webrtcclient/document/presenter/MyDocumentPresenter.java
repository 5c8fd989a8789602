/*
 * Loads the user's personal documents page by page. Each reply drives the view's paging controls,
 * total page count and shown list, and the list accumulates across pages inside this presenter.
 */
package com.pelmenix.webrtcclient.document.presenter;

import com.orhanobut.logger.Logger;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks.ResponseCallback;
import com.pelmenix.webrtcclient.document.api.DocumentApi;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;
import com.pelmenix.webrtcclient.document.files.DocumentParser;
import com.pelmenix.webrtcclient.document.view.DocumentView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDocumentPresenter {
    /**
     * Grows with each loaded page. A refresh with rows, or any empty page, clears it.
     */
    private ArrayList<DocumentInfo> documents = new ArrayList<>();
    private DocumentView view;

    public MyDocumentPresenter(DocumentView view) {
        this.view = view;
    }

    public void cancelRequest() {
        DocumentApi.cancelDocumentRequests();
    }

    /**
     * The reply holds data.total and data.rows. Paging state is updated before the rows are
     * applied.
     */
    public void loadDocuments(int pageIndex, int pageSize, String[] mimeTypes) {
        DocumentApi.getMyPersonalDocuments(pageIndex, pageSize, mimeTypes, new ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                try {
                    Logger.t("getMyDocuments").d(data);
                    JSONObject jsonObject = (JSONObject)data;
                    if (jsonObject.getBoolean("success")) {
                        view.setLoadMoreEnabled(true);
                        view.setRefreshEnabled(true);

                        int total = jsonObject.getJSONObject("data").getInt("total");
                        // Uses a page of 10 items: total 25 gives ceil(2.5) = 3 pages, and total 0
                        // gives 0 pages.
                        int pageTotal = (int)Math.ceil((float)total / 10);
                        view.setTotalPage(pageTotal);
                        view.updateLoadMoreState();

                        JSONArray array = jsonObject.getJSONObject("data").getJSONArray("rows");
                        if (array.length() > 0) {
                            if (view.isRefreshing()) {
                                documents.clear();
                            }
                            documents.addAll(DocumentParser.parseDocumentsWithAdapter(view, array));
                        } else {
                            // An empty page wipes the list, so the view is then shown empty.
                            documents.clear();
                            view.showToast(R.string.str_no_data);
                        }
                    } else {
                        view.setLoadMoreEnabled(false);
                        view.setRefreshEnabled(false);
                    }

                    // Also runs for a reply with success false, showing the list unchanged.
                    view.showDocuments(documents);
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.setLoadMoreEnabled(false);
                    view.setRefreshEnabled(false);
                }
            }

            @Override
            public void onFailure(String message) {
                // Only load-more is disabled; the refresh state stays as it was.
                view.setLoadMoreEnabled(false);
            }
        });
    }
}
