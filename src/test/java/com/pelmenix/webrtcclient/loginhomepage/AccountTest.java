/*
 * Runs account flows end to end under Robolectric against PortalServer on localhost: registration,
 * password reset, password change, logout and session refresh. Each flow builds an activity,
 * drives it through the shared helpers from LoginTest, and builds the next screen from the intent
 * that started() returns. Results are checked through toasts, shared preferences, the signed-in
 * token in MyApplication, and the server's own session lookup. SMS codes are read back with
 * PortalServer.sentCode, and LoginTest.waitPastClickGuard is called before each test and between
 * close runs of clicks.
 */
package com.pelmenix.webrtcclient.loginhomepage;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.started;
import static com.pelmenix.webrtcclient.PortalTestSupport.type;
import static com.pelmenix.webrtcclient.loginhomepage.LoginTest.app;
import static com.pelmenix.webrtcclient.loginhomepage.LoginTest.click;
import static com.pelmenix.webrtcclient.loginhomepage.LoginTest.logIn;
import static com.pelmenix.webrtcclient.loginhomepage.LoginTest.prefs;
import static com.pelmenix.webrtcclient.loginhomepage.LoginTest.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.loginhomepage.view.IndexActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.RegisterActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.SplashActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.UserLoginActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import portal.PortalServer;

/** Register, reset and change the password, log out, stay signed in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * No credentials are given here, so each test that needs a session logs in itself with logIn.
     */
    @Rule
    public final PortalTestSupport portal = new PortalTestSupport();

    @Before
    public void setUp() {
        LoginTest.waitPastClickGuard();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Whether the portal stand-in still holds that session. */
    private static boolean portalKnows(String token) throws Exception {
        // Asks the server's curuserinfo endpoint about the token and returns the "success" flag of
        // its JSON reply; try-with-resources closes the stream.
        try (InputStream in = new URL("http://localhost:" + PortalServer.PORT + "/api/curuserinfo?token=" + token).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getBoolean("success");
        }
    }

    // Register with an SMS code, complete the profile, reach the home screen; the account logs in.
    @Test
    public void registerCompleteProfileAndEnter() throws Exception {
        String phone = "13900139000";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertTappable(register.getWindow().getDecorView());
        type(register, R.id.phone_number_edit, phone);
        assertTrue(idleUntil(() -> register.check_code_button.isEnabled())); // the number may register
        click(register, R.id.check_code_button);
        assertTrue(idleUntil(() -> PortalServer.sentCode(phone) != null));
        type(register, R.id.validate_code_edit, PortalServer.sentCode(phone));
        type(register, R.id.password_edit, "abc");
        click(register, R.id.next_btn);
        // "abc" fails the password format check, so a toast appears and the flow stays on the
        // register page.
        assertTrue(toastIs(app().getString(R.string.str_password_format_error)));
        type(register, R.id.password_edit, "Pelm2025");
        click(register, R.id.next_btn);

        // started(...) gives the intent that launched the named activity, which is then used to
        // build that screen.
        PerfectInfoActivity info = Robolectric.buildActivity(PerfectInfoActivity.class,
                started(PerfectInfoActivity.class)).setup().get();
                assertTappable(info.getWindow().getDecorView());
        assertTrue(register.isFinishing());
        // The stored user name equals the phone number, so registering also logged the account in.
        assertEquals(phone, prefs().getString(app().getString(R.string.PREF_WEBRTC_USERNAME), "")); // logged in
        type(info, R.id.email_edit, "new.user@example.com");
        type(info, R.id.company_edit, "Pelmenix");
        click(info, R.id.ok_btn);
        RegisterSuccessActivity success = Robolectric.buildActivity(RegisterSuccessActivity.class,
                started(RegisterSuccessActivity.class)).setup().get();
                assertTappable(success.getWindow().getDecorView());
        click(success, R.id.experience_btn);
        started(IndexActivity.class);

        // The new account must also be able to log in with the password chosen at registration.
        logIn(phone, "Pelm2025");
    }

    // Forgotten password: the login screen's link, a code to the phone, the new password logs in.
    @Test
    public void forgottenPasswordIsResetWithSmsCode() throws Exception {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(login, R.id.username_edit, "13800138002");
        click(login, R.id.pwd_find_edit);
        OtherMethodsActivity other = Robolectric.buildActivity(OtherMethodsActivity.class,
                started(OtherMethodsActivity.class)).setup().get();
                assertTappable(other.getWindow().getDecorView());
        // The user name typed on the login screen is carried over into the reset page's email_edit
        // field.
        assertEquals("13800138002", text(other, R.id.email_edit));
        click(other, R.id.vertify_btn);
        NewPasswordActivity reset = Robolectric.buildActivity(NewPasswordActivity.class,
                started(NewPasswordActivity.class)).setup().get();
                assertTappable(reset.getWindow().getDecorView());
        // The code is read back from the server, so it has to have been sent when vertify_btn was
        // clicked.
        type(reset, R.id.validate_edit, PortalServer.sentCode("13800138002"));
        type(reset, R.id.new_pwd_edit, "Bob2025new");
        click(reset, R.id.ok_btn);
        assertTrue(idleUntil(() -> toastIs("Password reset, please log in with the new password")));
        // Idling the main looper for one second lets delayed work run before the restart is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        started(SplashActivity.class); // the app starts again
        // The default is true, so this fails if the remember-me flag was left unset instead of
        // cleared.
        assertFalse(prefs().getBoolean(app().getString(R.string.PREF_WEBRTC_REMEMBER_ME), true));

        // The reset was done for phone 13800138002, and the new password is expected to work for
        // the account "bob".
        logIn("bob", "Bob2025new");
    }

    // Change the password from my page; confirmations that differ are refused; after a password login and
    // after an SMS-code login the next start logs in with the new password, and so does the login history.
    @Test
    public void changePasswordFromMyPage() throws Exception {
        ChangePasswordActivity change = openChangePassword(logIn("alice", "Alice2024"));
        type(change, R.id.old_pwd_edit, "Alice2024");
        type(change, R.id.new_pwd_edit, "Alice2025");
        type(change, R.id.confirm_pwd_edit, "Alice2026");
        click(change, R.id.ok_btn);
        // New and confirmation passwords that differ get the not-same toast, and nothing is
        // changed.
        assertTrue(toastIs(app().getString(R.string.str_password_not_same)));

        LoginTest.waitPastClickGuard();
        type(change, R.id.confirm_pwd_edit, "Alice2025");
        click(change, R.id.ok_btn);
        assertTrue(idleUntil(() -> toastIs("Password changed")));
        assertTrue(change.isFinishing());
        // Builds SplashActivity again to check that the app logs in by itself with the new
        // password.
        nextStartLogsIn();
        LoginTest.waitPastClickGuard();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        click(login, R.id.history_image);
        ((ListPopupWindow) ReflectionHelpers.getField(login, "accountPopup")).performItemClick(0);
        // Idling applies the chosen history entry before the login button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(login, R.id.login_button);
        started(IndexActivity.class);

        LoginTest.waitPastClickGuard();
        login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        click(login, R.id.phone_login_text);
        type(login, R.id.username_edit, "13800138001");
        click(login, R.id.check_code_button);
        assertTrue(idleUntil(() -> PortalServer.sentCode("13800138001") != null));
        // In phone-login mode the SMS code goes into the password field.
        type(login, R.id.password_edit, PortalServer.sentCode("13800138001"));
        click(login, R.id.login_button);
        ChangePasswordActivity afterCode = openChangePassword(started(IndexActivity.class));
        // After the SMS-code login, the old password is the one changed earlier, Alice2025.
        type(afterCode, R.id.old_pwd_edit, "Alice2025");
        type(afterCode, R.id.new_pwd_edit, "Alice2026");
        type(afterCode, R.id.confirm_pwd_edit, "Alice2026");
        click(afterCode, R.id.ok_btn);
        assertTrue(idleUntil(() -> afterCode.isFinishing()));
        nextStartLogsIn();
    }

    /**
     * Opens my page from the given home intent, taps the change-password row and returns the page
     * that was started.
     */
    private static ChangePasswordActivity openChangePassword(Intent home) throws Exception {
        LoginTest.waitPastClickGuard();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, home).setup().get();
        click(index, R.id.menu_setup_relative);
        assertTappable(index.getWindow().getDecorView());
        click(index, R.id.change_login_pwd_relative);
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class,
                started(ChangePasswordActivity.class)).setup().get();
        assertTappable(change.getWindow().getDecorView());
        return change;
    }

    private static void nextStartLogsIn() throws Exception {
        // The splash screen is expected to go on to the home screen within one second of idling,
        // without a login step.
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        started(IndexActivity.class);
    }

    // Log out from my page: back to the login screen, remembered login cleared, session ended.
    @Test
    public void logoutReturnsToLoginScreen() throws Exception {
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class, logIn("alice", "Alice2024")).setup().get();
        // The token is captured before logout so the server can be asked about that session
        // afterwards.
        String token = MyApplication.getInstance().getUserInfo().getToken();
        assertTappable(home.getWindow().getDecorView());
        click(home, R.id.menu_setup_relative);
        click(home, R.id.logout_text);
        started(UserLoginActivity.class);
        assertTrue(home.isFinishing());
        // Both flags default to true, so each assertion fails if the flag was not set to false on
        // logout.
        assertFalse(prefs().getBoolean(app().getString(R.string.PREF_WEBRTC_LOGIN), true));
        assertFalse(prefs().getBoolean(app().getString(R.string.PREF_WEBRTC_REMEMBER_ME), true));
        // portalKnows throws checked exceptions, which the lambda cannot declare, so they are
        // wrapped; the server may end the session after a delay, hence idleUntil.
        assertTrue(idleUntil(() -> {
            try {
                return !portalKnows(token);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    // A network change refreshes the session; once the portal has dropped it, it logs in again.
    @Test
    public void networkChangeKeepsTheSession() throws Exception {
        logIn("alice", "Alice2024");
        String first = MyApplication.getInstance().getUserInfo().getToken();
        // The connectivity broadcast is expected to make the app fetch a new token, and the server
        // must know the new one.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(idleUntil(() -> !first.equals(MyApplication.getInstance().getUserInfo().getToken())));
        String refreshed = MyApplication.getInstance().getUserInfo().getToken();
        assertTrue(portalKnows(refreshed));

        // Ends the refreshed session on the server directly, so the next broadcast finds it
        // dropped.
        new URL("http://localhost:" + PortalServer.PORT + "/api/logout?token=" + refreshed).openStream().close();
        Thread.sleep(2100); // the receiver passes over changes less than 2 s apart
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // With the session gone, the next change is expected to log in again and get a third token
        // that the server knows.
        assertTrue(idleUntil(() -> !refreshed.equals(MyApplication.getInstance().getUserInfo().getToken())));
        assertTrue(portalKnows(MyApplication.getInstance().getUserInfo().getToken()));
    }
}
