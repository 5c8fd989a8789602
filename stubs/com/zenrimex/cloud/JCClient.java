// Stand-in for the JC SDK's JCClient (vendor SDK, not in any registry): the account session. login()
// hands the credentials to the stand-in engine (MtcCli), which reports the login as done; the client then
// is logged in (STATE_LOGINED, 3, as JCStorageImpl expects) and tells its JCClientCallbacks on the main
// looper. logout() works the same way back to STATE_IDLE. The display name is handed to the engine (MtcUe),
// which gives it to the far end of this account's calls.
package com.zenrimex.cloud;

import android.content.Context;

import com.cyvabex.cloud.lemon.MtcCli;
import com.cyvabex.cloud.lemon.MtcConstants;
import com.cyvabex.cloud.lemon.MtcUe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JCClient implements MtcEngine.MtcNotifyListener {

    static final String TAG = "JCClient";

    public static final int STATE_NOT_INIT = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_LOGINING = 2;
    public static final int STATE_LOGINED = 3;
    public static final int STATE_LOGOUTING = 4;

    private static JCClient sClient;

    private final Context mContext;
    private final List<JCClientCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private int mState = STATE_IDLE;
    private String mUserId;
    private String mDisplayName;

    /**
     * Create JCClient (one instance; later calls return it)
     * @param context context
     * @param callback client callback
     */
    public static JCClient create(Context context, JCClientCallback callback) {
        if (sClient == null) {
            sClient = new JCClient(context, callback);
        }
        return sClient;
    }

    public static void destroy() {
        if (sClient != null) {
            MtcEngine.getInstance().removeMtcNotifyListener(sClient);
            sClient.mCallbacks.clear();
            sClient.mState = STATE_NOT_INIT;
            sClient = null;
        }
    }

    private JCClient(Context context, JCClientCallback callback) {
        mContext = context.getApplicationContext();
        mCallbacks.add(callback);
        MtcEngine.getInstance().addMtcNotifyListener(this);
    }

    Context getContext() {
        return mContext;
    }

    void addCallback(JCClientCallback callback) {
        mCallbacks.add(callback);
    }

    void removeCallback(JCClientCallback callback) {
        mCallbacks.remove(callback);
    }

    public int getState() {
        return mState;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
        MtcUe.Mtc_UeSetDisplayName(displayName);
    }

    /**
     * Log in; the result comes in {@link JCClientCallback#onLogin(boolean, int)}
     * @return whether the login was started
     */
    public boolean login(String userId, String password) {
        if (mState != STATE_IDLE) {
            JCLog.error(TAG, "login: state %d", mState);
            return false;
        }
        if (MtcCli.Mtc_CliLogin(userId, password) != MtcConstants.ZOK) {
            return false;
        }
        mUserId = userId;
        setState(STATE_LOGINING);
        return true;
    }

    /**
     * Log out; the result comes in {@link JCClientCallback#onLogout(int)}
     * @return whether the logout was started
     */
    public boolean logout() {
        if (mState != STATE_LOGINED) {
            JCLog.error(TAG, "logout: state %d", mState);
            return false;
        }
        if (MtcCli.Mtc_CliLogout() != MtcConstants.ZOK) {
            return false;
        }
        setState(STATE_LOGOUTING);
        return true;
    }

    @Override
    public void onNotify(JCNotify notify) {
        if (notify.type != JCNotify.CLI) {
            return;
        }
        JCNotify.Cli cli = notify.cliNotify;
        if (cli.type == JCNotify.CLI_LOGIN_OK) {
            setState(STATE_LOGINED);
            notifyLogin(true, 0);
        } else if (cli.type == JCNotify.CLI_LOGIN_FAIL) {
            setState(STATE_IDLE);
            notifyLogin(false, cli.loginFail.statusCode);
        } else if (cli.type == JCNotify.CLI_DID_LOGOUT) {
            setState(STATE_IDLE);
            notifyLogout(cli.didLogout.statusCode);
        } else if (cli.type == JCNotify.CLI_LOGOUTED) {
            setState(STATE_IDLE);
            notifyLogout(cli.logouted.statusCode);
        }
    }

    private void setState(final int state) {
        final int oldState = mState;
        mState = state;
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCClientCallback callback : mCallbacks) {
                    callback.onClientStateChange(state, oldState);
                }
            }
        });
    }

    private void notifyLogin(final boolean succ, final int errCode) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCClientCallback callback : mCallbacks) {
                    callback.onLogin(succ, errCode);
                }
            }
        });
    }

    private void notifyLogout(final int errCode) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCClientCallback callback : mCallbacks) {
                    callback.onLogout(errCode);
                }
            }
        });
    }
}
