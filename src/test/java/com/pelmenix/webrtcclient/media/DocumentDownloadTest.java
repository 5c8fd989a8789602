/*
 * Robolectric tests, run as alice, of opening documents from the document screen and of the
 * download screen for an address. The helper open picks a list tab, polls the adapter for a row by
 * file name, drains started intents and clicks that row, so the next started() returns the screen
 * that click led to. The first test downloads a file to external storage and expects the
 * open-failed screen when no viewer exists, then a view intent on the local copy once a viewer is
 * registered, then the deleted-document screen for bob. The second test uses a local HttpServer
 * held back by a latch to cancel a download midway, then stops the server to make a request fail.
 */
package com.pelmenix.webrtcclient.media;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.logIn;
import static com.pelmenix.webrtcclient.PortalTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.conference.DownLoadActivity;
import com.pelmenix.webrtcclient.conference.OpenFileFaileActivity;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;
import com.pelmenix.webrtcclient.document.view.DocHasDeleteActivity;
import com.pelmenix.webrtcclient.document.view.DocumentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

/**
 * A document of my list is downloaded where FileUtils looks for it; with no viewer on the phone the
 * open-failed screen shows, once a viewer is there the local copy opens in it; a deleted one says so.
 * A download cancelled on its way opens nothing, and one that fails says so.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentDownloadTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Before
    public void setUp() {
        // Granting write access lets the download write under external storage without a
        // permission prompt.
        shadowOf(MyApplication.getInstance()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, starting an intent that no activity resolves throws, so opening
        // a file with no viewer takes the open-failed path.
        shadowOf(MyApplication.getInstance()).checkActivities(true);
    }

    /** Opens my document screen's list (the tab) and clicks the row of that file name. */
    private static void open(int list, int tab, String fileName) throws Exception {
        DocumentActivity screen = Robolectric.buildActivity(DocumentActivity.class).setup().get();
        ((android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(tab).performClick();
        ListView rows = (ListView) screen.findViewById(list);
        int[] at = {-1};
        // Polls until the list has loaded and holds the name. If a name repeats, the last match
        // wins, and -1 stays while nothing matches.
        idleUntil(() -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                if (((DocumentInfo) rows.getAdapter().getItem(i)).getFileName().equals(fileName)) at[0] = i;
            }
            return at[0] >= 0;
        });
        while (started() != null) ;
        // Started intents were drained just before, so the next started() returns the screen that
        // this click opens.
        rows.performItemClick(null, at[0], 0);
    }

    @Test
    public void aDocumentIsDownloadedThenOpened() throws Exception {
        open(R.id.document_list, 0, "Quarterly review notes.txt");
        DownLoadActivity download = Robolectric.buildActivity(DownLoadActivity.class, started()).setup().get();
        PortalTestSupport.assertTappable(download.getWindow().getDecorView());
        assertEquals("Quarterly review notes.txt", ((TextView) download.findViewById(R.id.filename_text)).getText().toString());
        // The download screen finishes by itself once the file is written and an open has been
        // tried.
        idleUntil(download::isFinishing);
        // The local copy is checked by its path and by the start of its text, so a wrong folder or
        // an empty write both fail here.
        File file = new File(Environment.getExternalStorageDirectory(), "cci/5101Quarterly review notes.txt");
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("Quarterly review, 1 December"));
        // No activity resolves the view intent, so the open-failed screen is started instead,
        // titled with the same file name.
        OpenFileFaileActivity failed = Robolectric.buildActivity(OpenFileFaileActivity.class, started()).setup().get();
        PortalTestSupport.assertTappable(failed.getWindow().getDecorView());
        assertEquals("Quarterly review notes.txt", ((TextView) failed.findViewById(R.id.filename_text)).getText().toString());

        // a viewer is installed: the local copy opens in it, nothing is downloaded again
        ShadowPackageManager pm = shadowOf(MyApplication.getInstance().getPackageManager());
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ViewActivity");
        pm.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("*/*");
        // An activity with a VIEW filter for any MIME type lets the view intent resolve from now
        // on.
        pm.addIntentFilterForActivity(viewer, filter);
        open(R.id.document_list, 0, "Quarterly review notes.txt");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The data URI ends in the same local path, percent-encoded, showing the existing copy is
        // opened rather than a new download screen started.
        assertTrue(view.getData().toString(), view.getData().toString().endsWith("/cci/5101Quarterly%20review%20notes.txt"));

        // bob's "shared with me" still lists a document alice has deleted since
        logIn("bob", "Bob2024");
        // Tab 1 is the shared list; Old plan.txt is still listed there, and clicking it must open
        // the deleted-document screen.
        open(R.id.share_file_list, 1, "Old plan.txt");
        DocHasDeleteActivity deleted = Robolectric.buildActivity(DocHasDeleteActivity.class, started()).setup().get();
        assertTappable(deleted.getWindow().getDecorView());
        assertEquals("Old plan.txt", ((TextView) deleted.findViewById(R.id.title_text)).getText().toString());
    }

    /** The download screen of the sign-in export at that address. */
    private static DownLoadActivity download(String url) {
        // The screen is built straight from an intent carrying the address extras, without going
        // through a document list.
        return Robolectric.buildActivity(DownLoadActivity.class, new Intent(MyApplication.getInstance(), DownLoadActivity.class)
                .putExtra(AppConstants.isUrl, true).putExtra(AppConstants.url, url)).setup().get();
    }

    @Test
    public void aCancelledDownloadOpensNothingAndAFailedOneSaysSo() throws Exception {
        // cancelled while the export is on its way: when it comes, nothing is opened
        CountDownLatch cancelled = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back when the address is built.
        HttpServer slow = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        slow.createContext("/export.xls", exchange -> {
            try {
                // The handler blocks until the test has pressed cancel, so the response can only
                // arrive after cancellation.
                cancelled.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // The content length 4 matches the four bytes written next.
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("sign".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        slow.start();
        String url = "http://localhost:" + slow.getAddress().getPort() + "/export.xls";
        download(url).findViewById(R.id.cancle_text).performClick();
        cancelled.countDown();
        // Joins each thread whose class is nested in DownLoadActivity, waiting up to 10 seconds
        // each, so the download has fully ended before the main looper runs and toasts are
        // counted.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getEnclosingClass() == DownLoadActivity.class) thread.join(10000);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Zero toasts means the late response neither opened anything nor reported an error.
        assertEquals(0, ShadowToast.shownToastCount());

        // nothing answers at the address: the screen says so and closes
        slow.stop(0);
        DownLoadActivity failed = download(url);
        assertTrue(idleUntil(failed::isFinishing));
        assertEquals(failed.getString(R.string.str_error_request), ShadowToast.getTextOfLatestToast());
    }
}
