package com.pelmenix.webrtcclient.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.pelmenix.webrtcclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J53/J54: the new-contact and new-group screens refuse an empty name with the app's message. */
@RunWith(RobolectricTestRunner.class)
public class AddContactScreensTest {

    @Test
    public void personalContactWithoutNameIsRefused() {
        AddPersonalContactActivity activity = Robolectric.buildActivity(AddPersonalContactActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.email_edit)).setText("someone@example.com");
        activity.findViewById(R.id.ok_text).performClick();
        assertEquals(activity.getString(R.string.str_required_not_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void groupWithoutNameIsRefused() {
        AddGroupActivity activity = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.group_name_edit)).setText("   ");
        activity.findViewById(R.id.ok_text).performClick();
        assertEquals(activity.getString(R.string.str_group_name_not_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
