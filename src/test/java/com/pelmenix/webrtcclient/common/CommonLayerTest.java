/*
 * Robolectric tests of shared helpers: DES round trip and hasValidValue, date and duration
 * formatting, and sorting contacts by pinyin initial with non-letters last. Others cover the clear
 * icon of ClearEditText and the letters SideBar reports while touched. Each test builds its own
 * inputs; only the application context is shared.
 */
package com.pelmenix.webrtcclient.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelmenix.webrtcclient.common.sortlistview.ContactComparator;
import com.pelmenix.webrtcclient.common.sortlistview.PinyinHelper;
import com.pelmenix.webrtcclient.common.sortlistview.SideBar;
import com.pelmenix.webrtcclient.common.ui.ClearEditText;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.common.util.ContactDataUtils;
import com.pelmenix.webrtcclient.common.util.DateUtils;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonLayerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void desRoundTripAndValidValues() throws Exception {
        // The text mixes Latin letters, a space and Chinese; the stored form must differ from it
        // and decrypt back exactly.
        String stored = AppUtils.encryptDES("Alice2024 密码");
        assertNotEquals("Alice2024 密码", stored);
        assertEquals("Alice2024 密码", AppUtils.decryptDES(stored));

        // Valid: a non-empty string ("a") and a number, even 0 ("e"). Invalid: an empty string,
        // JSON null, the literal string "null" and a missing key.
        JSONObject json = new JSONObject("{\"a\":\"x\",\"b\":\"\",\"c\":null,\"d\":\"null\",\"e\":0}");
        assertTrue(AppUtils.hasValidValue(json, "a"));
        assertTrue(AppUtils.hasValidValue(json, "e"));
        assertFalse(AppUtils.hasValidValue(json, "b"));
        assertFalse(AppUtils.hasValidValue(json, "c"));
        assertFalse(AppUtils.hasValidValue(json, "d"));
        assertFalse(AppUtils.hasValidValue(json, "missing"));
    }

    @Test
    public void dateFormats() {
        // 3665 s is 1 h 1 min 5 s, and 125 s is 2 min 5 s. The next four calls take minutes: 90 is
        // 1 h 30 min, 45 stays minutes, and 120 is 2 h.
        assertEquals("01:01:05", DateUtils.formatElapsedClock(3665));
        assertEquals("02:05", DateUtils.formatClock(125));
        assertEquals("1小时30分钟", DateUtils.formatDurationCn(90));
        assertEquals("45分钟", DateUtils.formatDurationCn(45));
        assertEquals("2h", DateUtils.formatDurationShort(120));
        // Months count from 0, so MARCH is 2. Milliseconds keep the current time's value, which
        // none of the formats show.
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 5, 9, 7, 3);
        assertEquals("2024-03-05 09:07", DateUtils.formatDateTime(c.getTimeInMillis()));
        assertEquals("2024-03-05 09:07:03", DateUtils.formatDateTimeSeconds(c.getTimeInMillis()));
        assertEquals("2024/03/05 09:07", DateUtils.formatDateMinuteSlash(c.getTimeInMillis()));
        // A date in 2001 is never in the current year.
        assertFalse(DateUtils.isCurrentYear("2001-01-01 00:00:00"));
    }

    /**
     * The name goes in through setDepartment, and fillSortKey sets the sort letter that the sort
     * test reads back through getPhone.
     */
    private static ContactProfile contact(String name) {
        ContactProfile profile = new ContactProfile();
        profile.setDepartment(name);
        ContactDataUtils.fillSortKey(profile);
        return profile;
    }

    @Test
    public void contactsSortByPinyinLetterWithOthersLast() {
        // Checks that the pinyin of 张 starts with z before the sort relies on it.
        assertEquals("z", PinyinHelper.getInstance().toPinyin("张").substring(0, 1).toLowerCase());
        List<ContactProfile> list = new ArrayList<>();
        for (String name : new String[]{"张三", "123", "Bob", "李四", "alice"}) {
            list.add(contact(name));
        }
        // Expected order: alice (A), Bob (B), 李四 (L), 张三 (Z), then 123 (#). Letters come out upper
        // case whatever the case of the name, and a name with no letter sorts last.
        Collections.sort(list, new ContactComparator());
        StringBuilder order = new StringBuilder();
        for (ContactProfile p : list) {
            order.append(p.getPhone());
        }
        assertEquals("ABLZ#", order.toString());
        assertEquals("alice", list.get(0).getDepartment());
        assertEquals("123", list.get(4).getDepartment());
    }

    @Test
    public void clearEditTextShowsItsIconWhileFocusedAndClearsOnTap() {
        // A plain Activity gives the view a window, so it can take focus.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClearEditText edit = new ClearEditText(activity);
        activity.setContentView(edit);
        // Sized 400x80 so the touch coordinates below land inside it.
        edit.layout(0, 0, 400, 80);
        edit.requestFocus();
        // Index 2 is the right drawable: absent while the text is empty, present once there is
        // text.
        assertNull(edit.getCompoundDrawables()[2]);
        edit.setText("abc");
        assertNotNull(edit.getCompoundDrawables()[2]);

        // The last pixel column left of the right padding, where the right drawable is drawn; y 40
        // is mid-height.
        float x = 400 - edit.getPaddingRight() - 1;
        long now = SystemClock.uptimeMillis();
        edit.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 40, 0));
        edit.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 40, 0));
        // A down then an up on the icon empties the text.
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void sideBarReportsTheTouchedLetter() {
        SideBar sideBar = new SideBar(context);
        TextView dialog = new TextView(context);
        final List<String> letters = new ArrayList<>();
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                letters.add(s);
            }
        });
        // 270 px tall: y 5 is near the top and y 265 near the bottom.
        sideBar.layout(0, 0, 40, 270);
        long now = SystemClock.uptimeMillis();
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 5, 0));
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 20, 265, 0));
        // Only the first and last reported letters are checked: the top gives A, the bottom gives
        // #.
        assertEquals("A", letters.get(0));
        assertEquals("#", letters.get(letters.size() - 1));
        // The letter overlay shows while the bar is touched and hides on ACTION_UP.
        assertEquals(View.VISIBLE, dialog.getVisibility());
        sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 265, 0));
        assertEquals(View.INVISIBLE, dialog.getVisibility());
    }
}
