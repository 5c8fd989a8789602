/*
 * Drives the account screens through Robolectric against the portal run by the PortalTestSupport
 * rule. Each test builds an activity, types into its fields, taps, and runs the main looper. It
 * then checks the next started activity, the latest toast or dialog, the shared preferences, or
 * the user and environment state held by MyApplication. The static helpers are shared so other
 * tests can log in the same way. The static click guard is reset before each test and between
 * taps, because a tap that comes too soon after another is dropped by the app.
 */
package com.pelmenix.webrtcclient.loginhomepage;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.started;
import static com.pelmenix.webrtcclient.PortalTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.update.HttpConnector;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.loginhomepage.view.IndexActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.MeetingGuideActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.SplashActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.UserLoginActivity;
import com.pelmenix.webrtcclient.myhomepage.WebBrowserActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import portal.PortalServer;

/** Account screens, from their entry screens, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Runs around every test of this class; here it is built without an account, while the media
     * tests pass an account and password.
     */
    @Rule
    public final PortalTestSupport portal = new PortalTestSupport();

    @Before
    public void setUp() {
        // Keeps a tap time left by an earlier test from making the first tap of this test count as
        // too rapid.
        waitPastClickGuard();
    }

    /** As if the user waited the 5 s that AppUtils.isRapidClick asks between taps (it reads the wall clock). */
    static void waitPastClickGuard() {
        // Half of Long.MIN_VALUE rather than the minimum itself: if the guard subtracts this from
        // a millisecond clock value, now minus Long.MIN_VALUE would overflow to a negative number,
        // while now minus -4611686018427387904 stays positive, about 4.6e18, far past any wait.
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", Long.MIN_VALUE / 2);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        // The file name comes from the same string resource the app uses, so values written here
        // are the ones the screens read and the other way round.
        return app().getSharedPreferences(app().getString(R.string.PREF_NAME), Context.MODE_PRIVATE);
    }

    /** A tap, and the time after it (the app's click guards re-arm on the main looper). */
    static void click(View view) {
        // performClick runs the listener at once, but work it posts to the main looper, including
        // the re-arming of the guard, runs only in the idle below.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    static boolean toastIs(String text) {
        // Calling equals on the expected text makes a missing toast, a null latest text, give
        // false instead of throwing.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Logs in on the login screen as a user would (taking their time); returns the start of the home screen. */
    static Intent logIn(String account, String password) throws Exception {
        // Reset first, so the login tap is not dropped because of a tap the caller made just
        // before.
        waitPastClickGuard();
        // setup() takes the screen through create, start, resume and visible, so its views and
        // listeners are ready for typing.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(login, R.id.username_edit, account);
        type(login, R.id.password_edit, password);
        click(login, R.id.login_button);
        Intent home = started(IndexActivity.class);
        // Reset again so the caller's next tap, on the home screen or elsewhere, is not dropped as
        // too rapid.
        waitPastClickGuard();
        return home;
    }

    // The seeded account logs in; a wrong password shows the portal's message and stays.
    @Test
    public void loginWithSeededAccountAndWithWrongPassword() throws Exception {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        assertTappable(login.getWindow().getDecorView());
        type(login, R.id.username_edit, "alice");
        type(login, R.id.password_edit, "Wrong2024");
        click(login, R.id.login_button);
        // The reply comes from the portal asynchronously, so the looper is idled until the toast
        // shows; the assertion fails if it never does.
        assertTrue(idleUntil(() -> toastIs("Wrong account or password")));
        // A refused login must leave the login screen open for another try.
        assertFalse(login.isFinishing());

        // Without this reset the second tap would fall inside the guard window and be ignored, and
        // no home screen would start.
        waitPastClickGuard();
        // Only the password is retyped; the account field still holds the first entry.
        type(login, R.id.password_edit, "Alice2024");
        click(login, R.id.login_button);
        started(IndexActivity.class);
        assertTrue(login.isFinishing());
        // The user id stored in MyApplication comes from the successful login reply for the seeded
        // account.
        assertEquals("1001", MyApplication.getInstance().getUserInfo().getUserId());
    }

    // First use asks to accept the privacy terms; later starts turn the guide pages, show the version,
    // and lead to the login screen; the website link opens the site's page.
    @Test
    public void guideAsksForPrivacyOnceThenTurnsPagesAndLeadsToLogin() throws Exception {
        // On a fresh install the first-use preference is missing, so building the guide shows the
        // privacy dialog.
        Robolectric.buildActivity(MeetingGuideActivity.class).setup();
        AlertDialog privacy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // Accepting stores false under the first-use key; the read below defaults to true, so a
        // key that was never written fails the assertion.
        click(privacy.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(app().getSharedPreferences(app().getString(R.string.PREF_FIRST_USE), Context.MODE_PRIVATE)
                .getBoolean(app().getString(R.string.PREF_FIRST_USE_VALUE), true));

        // Second start of the guide: the stored flag stops the dialog, so the count of shown
        // dialogs stays at the one from the first start.
        MeetingGuideActivity guide = Robolectric.buildActivity(MeetingGuideActivity.class).setup().get();
        assertTappable(guide.getWindow().getDecorView());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
        int page = pages.getCurrentItem();
        // Three seconds of looper time let the guide's automatic page turn run once, moving the
        // pager by exactly one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(page + 1, pages.getCurrentItem());

        click(guide, R.id.login_button);
        started(UserLoginActivity.class);
        // The expected text is read from the package manager, so the check follows whatever
        // versionName the manifest gives.
        String version = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
        assertNotNull("the manifest gives no android:versionName", version);
        assertEquals(version, ((TextView) guide.findViewById(R.id.version_text)).getText().toString());

        click(guide, R.id.website_text);
        // The browser is built from the very intent the link tap started, so it loads the URL that
        // tap chose.
        WebBrowserActivity site = Robolectric.buildActivity(WebBrowserActivity.class, started(WebBrowserActivity.class)).setup().get();
        // The page the WebView was told to load is fetched with the app's own HttpConnector and
        // its heading is checked.
        String sitePage = HttpConnector.readStream(HttpConnector.openConnection(
                shadowOf((WebView) site.findViewById(R.id.webkit)).getLastLoadedUrl()).getInputStream());
        assertTrue(sitePage.contains("<h1>WebRTC Client cloud meetings</h1>"));
    }

    // Remembered credentials log in at start and open the home screen.
    @Test
    public void rememberedCredentialsLogInAtStart() throws Exception {
        // The password is stored DES-encrypted with AppUtils, in the form the splash decrypts;
        // commit() writes at once, before the splash reads.
        prefs().edit().putBoolean(app().getString(R.string.PREF_WEBRTC_REMEMBER_ME), true)
                .putString(app().getString(R.string.PREF_WEBRTC_USERNAME), "alice")
                .putString(app().getString(R.string.PREF_WEBRTC_USERPASSWORD), AppUtils.encryptDES("Alice2024"))
                .commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTappable(splash.getWindow().getDecorView());
        // One second of looper time lets the splash run its delayed automatic login with the
        // remembered account.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        started(IndexActivity.class);
        assertTrue(splash.isFinishing());
        // A non-empty token shows the login reply was taken in, not only that the home screen
        // started.
        assertFalse(MyApplication.getInstance().getUserInfo().getToken().isEmpty());
    }

    // The account history fills account and password; an empty password keeps the button off.
    @Test
    public void accountFromHistoryLogsIn() throws Exception {
        // The login here puts the account into the history that the next login screen offers.
        logIn("alice", "Alice2024"); // a login keeps the account in the history
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // The last account is filled in, but its password is not, so the login button stays
        // disabled until a password is present.
        assertEquals("alice", login.usernameEdit.getText().toString()); // the last account, without password
        assertFalse(login.loginButton.isEnabled());

        click(login, R.id.history_image);
        // The popup is a private field, read by reflection because the screen offers no other
        // access to it.
        ListPopupWindow history = ReflectionHelpers.getField(login, "accountPopup");
        assertTrue(history.isShowing());
        // Row 0 is the only account in the history, the one just logged in; choosing it also fills
        // its saved password.
        history.performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Alice2024", login.passwordEdit.getText().toString());
        assertTrue(login.loginButton.isEnabled());
        click(login, R.id.login_button);
        started(IndexActivity.class);
    }

    // A code sent by SMS logs in with the phone number; a wrong code shows the portal's message.
    @Test
    public void phoneNumberAndSmsCodeLogIn() throws Exception {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        click(login, R.id.phone_login_text);
        type(login, R.id.username_edit, "13800138001");
        // The code button turns on as soon as a phone number is in the account field, before any
        // code is requested.
        assertTrue(login.check_code_button.isEnabled());
        click(login, R.id.check_code_button);
        // sentCode returns null until the portal has sent a code to that number, so this waits for
        // the request to arrive.
        assertTrue(idleUntil(() -> PortalServer.sentCode("13800138001") != null));
        String code = PortalServer.sentCode("13800138001");

        // Picks a code sure to be wrong: if the sent code is 000000 it types 111111, otherwise
        // 000000, so a sent 482913 gives 000000.
        type(login, R.id.password_edit, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.login_button);
        assertTrue(idleUntil(() -> toastIs("Wrong or expired verification code")));
        // Lets the retry tap count, so the correct code is actually sent.
        waitPastClickGuard();
        type(login, R.id.password_edit, code);
        click(login, R.id.login_button);
        started(IndexActivity.class);
        // A phone-and-code login is remembered as such in the preferences, read with default false
        // so a missing key fails.
        assertTrue(prefs().getBoolean(app().getString(R.string.PREF_WEBRTC_SALT_LOGIN), false));
    }

    // Private (enterprise) login switches to the private deployment and keeps it.
    @Test
    public void privateLoginUsesThePrivateDeployment() throws Exception {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // The label is read from resources so the check holds in any language the test runs in.
        String method = login.getString(R.string.lbl_login_method); // the word beside the sign-in method's image
        assertTrue(PortalTestSupport.texts(login.getWindow().getDecorView()).contains(method));
        click(login, R.id.private_login_text);
        assertEquals(View.VISIBLE, login.findViewById(R.id.company_relative).getVisibility());
        // The label's image is hidden only after the switch has drawn, so one frame of looper time
        // passes before the second check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame
        assertFalse(PortalTestSupport.texts(login.getWindow().getDecorView()).contains(method)); // hidden with its image
        type(login, R.id.company_edit, "浙江大学");
        type(login, R.id.username_edit, "bob");
        type(login, R.id.password_edit, "Bob2024");
        click(login, R.id.login_button);
        started(IndexActivity.class);
        // Private login sets the environment model to 3 in memory and also saves it under
        // EnvironmentModel, read with default 0 so a missing key fails.
        assertEquals(3, MyApplication.getInstance().environmentModel);
        assertEquals(3, prefs().getInt("EnvironmentModel", 0));
    }

    // A debug build shows the environment on the guide; tapping it cycles test, dev, production.
    @Test
    public void debugBuildSwitchesTheServerEnvironment() throws Exception {
        // Set on the running application's info before the guide is built, so the guide sees a
        // debuggable app when it decides whether to show the environment.
        app().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE; // the manifest is not debuggable
        MeetingGuideActivity guide = Robolectric.buildActivity(MeetingGuideActivity.class).setup().get();
        TextView environment = (TextView) guide.findViewById(R.id.environment);
        assertEquals(View.VISIBLE, environment.getVisibility());
        // The guide starts on the label it shows for environment 0; one tap moves to the next
        // label and stores 1.
        assertEquals("当前为正式环境", environment.getText().toString());
        click(environment);
        assertEquals("当前为测试环境", environment.getText().toString());
        assertEquals(1, prefs().getInt("EnvironmentModel", 0));
        // Two more taps close a cycle of three and return to the first label, with 0 held in
        // MyApplication again.
        click(environment);
        click(environment);
        assertEquals("当前为正式环境", environment.getText().toString());
        assertEquals(0, MyApplication.getInstance().environmentModel);
    }
}
