// Stand-in for the JC SDK's JCCallCallback (vendor SDK, not in any registry): the call events the app's
// EventMessage types name (CALL_ADD, CALL_UPDATE, CALL_REMOVE, CALL_MESSAGE_RECEIVED). Called on the
// main looper.
package com.zenrimex.cloud;

public interface JCCallCallback {

    void onCallItemAdd(JCCallItem item);

    void onCallItemRemove(JCCallItem item, int reason, String description);

    void onCallItemUpdate(JCCallItem item);

    void onMessageReceive(String type, String content, JCCallItem item);
}
