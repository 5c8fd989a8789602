package com.pelmenix.webrtcclient.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.common.sortlistview.NameComparator;
import com.pelmenix.webrtcclient.common.sortlistview.NameComparator2;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.contact.addressbook.AddressBookApi;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import portal.PortalServer;

/**
 * J53: a personal contact added through AddressBookApi (against the portal stand-in) comes back in the
 * personal list, filed under the A-Z letter of its pinyin as PersonalContactFragment sorts it.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalContactTest {

    @Before
    public void setUp() throws Exception {
        PortalServer.start();
        MyApplication app = MyApplication.getInstance();
        // what LoginHelper keeps from the api_login reply: JSESSIONID as the token, the user id
        JSONObject data = new JSONObject(post(app.buildPortalUrl(R.string.api_login), "userName=alice&password=Alice2024"))
                .getJSONObject("data");
        app.getUserInfo().setDepartment(data.getString("JSESSIONID"));
        app.getUserInfo().setCountry(data.getString("id"));
    }

    @After
    public void tearDown() {
        PortalServer.stop();
    }

    @Test
    public void addedContactIsListedUnderItsPinyinLetter() throws Exception {
        ContactProfile contact = new ContactProfile();
        contact.setDepartment("韩东"); // pinyin "hd": filed under H, between the seeded Grace Lin and Henry Ma
        contact.getGroup().setType("handong@partner.example");
        contact.getGroup().setName("13900139009");
        Object[] added = new Object[2];
        AddressBookApi.addPersonalContact(contact, callback(added));
        assertTrue(new JSONObject(waitFor(added)).getBoolean("success"));

        Object[] listed = new Object[2];
        AddressBookApi.getPersonalContacts(callback(listed));
        JSONArray content = new JSONObject(waitFor(listed)).getJSONObject("data").getJSONArray("content");
        // as PersonalContactFragment.loadContacts reads the reply
        ArrayList<ContactProfile> contacts = new ArrayList<>();
        for (int i = 0; i < content.length(); i++) {
            ContactProfile c = new ContactProfile();
            ContactDataUtils.parseUserContact(c, content.getJSONObject(i));
            contacts.add(c);
        }
        Collections.sort(contacts, new NameComparator());
        Collections.sort(contacts, new NameComparator2());

        List<String> names = new ArrayList<>();
        for (ContactProfile c : contacts) {
            names.add(c.getDepartment());
        }
        assertEquals(Arrays.asList("Grace Lin", "韩东", "Henry Ma"), names);
        ContactProfile mine = contacts.get(1);
        assertEquals("H", mine.getPhone());
        assertEquals("personal", mine.getLastName());
        assertEquals("handong@partner.example", mine.getGroup().getType());
    }

    private static ApiCallbacks.ResponseCallback callback(final Object[] result) {
        return new ApiCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                result[0] = response;
            }

            @Override
            public void onFailure(String message) {
                result[1] = "failed: " + message;
            }
        };
    }

    /** Volley delivers on the main looper: idle it until the reply arrived. */
    private static String waitFor(Object[] result) throws InterruptedException {
        for (int i = 0; i < 200 && result[0] == null && result[1] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(null, result[1]);
        assertNotNull(result[0]);
        return result[0].toString();
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toString("UTF-8");
    }
}
