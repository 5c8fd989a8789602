package com.pelmenix.webrtcclient.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.conference.DownLoadActivity;
import com.pelmenix.webrtcclient.document.api.DocumentApi;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;
import com.pelmenix.webrtcclient.document.files.DocumentParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class DocumentDownloadTest {

    @Before
    public void setUp() throws Exception {
        PortalServer.start();
        PortalSession.logIn("alice", "Alice2024");
    }

    @After
    public void tearDown() {
        PortalServer.stop();
    }

    @Test
    public void aDownloadedDocumentLandsWhereFileUtilsLooksForIt() throws Exception {
        PortalSession.Reply mine = new PortalSession.Reply();
        DocumentApi.getMyPersonalDocuments(1, 10, new String[]{"txt"}, mine);
        DocumentInfo notes = DocumentParser.parseDocuments(mine.await().getJSONObject("data").getJSONArray("rows")).get(0);
        assertEquals("Quarterly review notes.txt", notes.getFileName());

        // what FileUtils.openOrDownload starts when the document is not on the device yet
        Intent intent = new Intent(MyApplication.getInstance(), DownLoadActivity.class);
        intent.putExtra(AppConstants.myDocument, notes);
        intent.putExtra(AppConstants.isDocument, true);
        Robolectric.buildActivity(DownLoadActivity.class, intent).setup();

        // the file FileUtils.openOrDownload opens once it exists
        File file = new File(new File(Environment.getExternalStorageDirectory() + "/cci/").getPath(),
                notes.getDocumentId() + notes.getFileName().trim());
        for (int i = 0; i < 200 && file.length() < notes.getSize(); i++) {
            Thread.sleep(50);
        }
        assertTrue(file.exists());
        assertEquals(notes.getSize(), file.length());
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith("Quarterly review, 1 December"));
    }
}
