/*
 * Event reporting a conference query result, typed CONFERENCE_QUERY, with the query id, a success
 * flag, the page index and the returned JCMediaChannelQueryInfo.
 */
package com.pelmenix.webrtcclient.common.event;

import com.zenrimex.cloud.JCMediaChannelQueryInfo;

public class ConferenceQueryEvent extends EventMessage {
    public int queryId;
    public boolean success;
    public int pageIndex;
    public JCMediaChannelQueryInfo queryInfo;

    public ConferenceQueryEvent(int queryId, boolean success, int pageIndex, JCMediaChannelQueryInfo queryInfo) {
        super(EventType.CONFERENCE_QUERY);
        this.queryId = queryId;
        this.success = success;
        this.pageIndex = pageIndex;
        this.queryInfo = queryInfo;
    }
}
