package com.pelmenix.webrtcclient.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.document.api.DocumentApi;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;
import com.pelmenix.webrtcclient.document.files.DocumentParser;
import com.pelmenix.webrtcclient.document.files.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class DocumentShareTest {

    @Before
    public void setUp() {
        PortalServer.start();
    }

    @After
    public void tearDown() {
        PortalServer.stop();
    }

    private static DocumentInfo find(ArrayList<DocumentInfo> documents, String fileName) {
        for (DocumentInfo d : documents) {
            if (d.getFileName().equals(fileName)) {
                return d;
            }
        }
        return null;
    }

    private static ArrayList<DocumentInfo> sharedWithMe() throws Exception {
        PortalSession.Reply shared = new PortalSession.Reply();
        DocumentApi.getMyShareFiles(1, 10, new String[]{}, shared);
        return DocumentParser.parseDocumentsWithoutDisplay(shared.await().getJSONObject("data").getJSONArray("rows"));
    }

    @Test
    public void aSharedDocumentIsInTheOtherUsersSharedWithMeList() throws Exception {
        PortalSession.logIn("bob", "Bob2024");
        assertEquals(null, find(sharedWithMe(), "Quarterly review notes.txt"));

        PortalSession.logIn("alice", "Alice2024");
        PortalSession.Reply mine = new PortalSession.Reply();
        DocumentApi.getMyPersonalDocuments(1, 10, new String[]{}, mine);
        ArrayList<DocumentInfo> documents = DocumentParser.parseDocuments(mine.await().getJSONObject("data").getJSONArray("rows"));
        DocumentInfo notes = find(documents, "Quarterly review notes.txt");
        assertNotNull(notes);
        ArrayList<DocumentInfo> files = new ArrayList<>();
        files.add(notes);
        ContactProfile bob = new ContactProfile();
        bob.setFirstName("1002");
        bob.setDepartment("Bob Li");
        ArrayList<ContactProfile> users = new ArrayList<>();
        users.add(bob);
        PortalSession.Reply share = new PortalSession.Reply();
        DocumentApi.shareDocumentToUsers(FileUtils.documentsToJson(files), FileUtils.usersToJson(users), share);
        assertTrue(share.await().getBoolean("success"));

        PortalSession.logIn("bob", "Bob2024");
        DocumentInfo received = find(sharedWithMe(), "Quarterly review notes.txt");
        assertNotNull(received);
        assertEquals(notes.getDocumentId(), received.getDocumentId());
        assertTrue(received.isFromDisplay());
        assertEquals("Alice Chen", received.getShareUser().getDepartment());
        assertFalse(received.isRead());
    }
}
