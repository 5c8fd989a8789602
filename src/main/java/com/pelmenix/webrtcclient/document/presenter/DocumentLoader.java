/*
 * Contract for paging documents in, cancelling pending requests and marking a document as read.
 */
package com.pelmenix.webrtcclient.document.presenter;

import com.pelmenix.webrtcclient.document.files.DocumentInfo;

public interface DocumentLoader {
    public void loadPage(int pageIndex);
    public void cancelRequest();
    public void markAsRead(DocumentInfo doc);
}
