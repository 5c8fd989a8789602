// Stand-in for the JC SDK's JCAccountCallback (vendor SDK, not in any registry): the result of
// JCAccount.queryUserStatus, as the tree's JCAccountImpl reports it.
package com.zenrimex.cloud;

import java.util.List;

public interface JCAccountCallback {

    void onQueryUserStatusResult(int operationId, boolean queryResult, List<JCAccountItem> accountItemList);
}
