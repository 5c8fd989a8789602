package com.pelmenix.webrtcclient.myhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelmenix.webrtcclient.common.update.AppUpdateManager;
import com.pelmenix.webrtcclient.common.update.HttpConnector;
import com.pelmenix.webrtcclient.common.update.UpdateChecker;
import com.pelmenix.webrtcclient.common.update.VersionUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/**
 * J75: UpdateChecker reads the version server's reply and asks for a forced update when this app's version code
 * (the one AppUpdateManager compares with) is below the reply's lastForceVerCode.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Before
    public void setUp() {
        PortalServer.start();
    }

    @After
    public void tearDown() {
        PortalServer.stop();
    }

    @Test
    public void forcedUpdateFollowsTheVersionCodes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UpdateChecker checker = new UpdateChecker(context, true);
        assertTrue(checker.checkNewVersion());

        JSONObject version = new JSONObject(HttpConnector.readStream(
                HttpConnector.openConnection(VersionUtils.getServerUrl() + VersionUtils.getVersionPath()).getInputStream()));
        int local = new AppUpdateManager(context, true).getLocalVersionCode();
        assertEquals(local < Integer.parseInt(version.getString("lastForceVerCode")), checker.forceUpdate);
    }
}
