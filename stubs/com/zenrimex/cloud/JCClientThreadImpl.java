// Stand-in for the JC SDK's JCClientThreadImpl (vendor SDK, not in any registry): the thread the SDK
// reports on. Here that is the main looper, so every SDK callback arrives on the main thread.
package com.zenrimex.cloud;

import android.os.Handler;
import android.os.Looper;

class JCClientThreadImpl {

    private static final JCClientThreadImpl sInstance = new JCClientThreadImpl();

    static JCClientThreadImpl getInstance() {
        return sInstance;
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
