// Stand-in for the JC SDK's JCClientCallback (vendor SDK, not in any registry): the client events, as
// the tree's JCStorageImpl implements them. Called on the main looper.
package com.zenrimex.cloud;

public interface JCClientCallback {

    void onLogin(boolean succ, int errCode);

    void onLogout(int errCode);

    void onClientStateChange(int state, int oldState);
}
