// Stand-in for Umeng push (com.umeng.message.PushAgent; vendor SDK, not served here). Push is an outside
// service: this plain stand-in registers with no server. It keeps the alias it was given for each alias type
// (so the user the app bound stays known), answers every alias request with success through the
// UTrack.ICallBack; onAppStart has nothing to do.
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class PushAgent {

    private static PushAgent instance;

    private final Map<String, String> aliases = new HashMap<>();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** The SDK counted app starts for its own statistics; there is no server here to count them. */
    public void onAppStart() {
    }

    public void setAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        synchronized (aliases) {
            aliases.put(aliasType, alias);
        }
        if (callBack != null) {
            callBack.onMessage(true, "alias " + alias + " set for " + aliasType);
        }
    }

    /** For tests: the alias last set for that alias type, or null. */
    public String aliasOf(String aliasType) {
        synchronized (aliases) {
            return aliases.get(aliasType);
        }
    }

    public void deleteAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
        synchronized (aliases) {
            String current = aliases.get(aliasType);
            if (current == null ? alias == null : current.equals(alias)) {
                aliases.remove(aliasType);
            }
        }
        if (callBack != null) {
            callBack.onMessage(true, "alias " + alias + " deleted for " + aliasType);
        }
    }
}
