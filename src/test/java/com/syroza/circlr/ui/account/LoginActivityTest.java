/*
 * Exercises LoginActivity and supplies the helpers that the register and login-history tests
 * reuse. type fills both fields and taps login. next waits until an activity has started another
 * screen or shown a toast, and returns the intent, or null when only a toast came. assertLoggedIn
 * checks the whole state after login: the data-download screen, the user and token in memory and
 * in UserSp, the token accepted by the server, the saved area code and login flags, and finally
 * the hop to MainActivity.
 */
package com.syroza.circlr.ui.account;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syroza.binsky.utils.SPUtils;
import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.sp.UserSp;
import com.syroza.circlr.ui.MainActivity;
import com.syroza.circlr.util.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in, show/hide password, area code, links of the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Set by start; each test builds a new activity after the fresh process.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    private void start() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(String phone, String password) {
        ((EditText) login.findViewById(R.id.phone_numer_edit)).setText(phone);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        // Local input checks toast as soon as the click is made. Answers from the server toast
        // later, which is why those cases use assertToast.
        login.findViewById(R.id.login_btn).performClick();
    }

    /** Waits for the screen the activity starts (or null after a toast) and returns it. */
    static Intent next(final android.app.Activity a) throws Exception {
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A toast also ends the wait, so a refused or failed login returns quickly instead
                // of waiting for a screen that never comes.
                return shadowOf(a).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null;
            }
        });
        // Removes the queued intent and returns it, or returns null when only a toast appeared.
        return shadowOf(a).getNextStartedActivity();
    }

    static void assertToast(String text) throws Exception {
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The login path shared with register and returning user: saved user, then data download, then main. */
    static void assertLoggedIn(android.app.Activity from, String phone, String prefix, String password) throws Exception {
        Intent download = next(from);
        assertEquals(DataDownloadActivity.class.getName(), download.getComponent().getClassName());
        MyApplication app = MyApplication.getInstance();
        String userId = app.mLoginUser.getUserId();
        assertEquals(prefix + phone, app.mLoginUser.getTelephone());
        assertEquals(Md5Util.toMD5(password), app.mLoginUser.getPassword());
        // The access token in memory must equal the one UserSp persisted.
        assertEquals(UserSp.getInstance(app).getAccessToken(), app.mAccessToken);
        assertEquals(userId, UserSp.getInstance(app).getUser().getUserId());
        // the token is the server's: it names this user
        assertEquals(userId, Host.api("USER_GET_URL", "access_token", app.mAccessToken, "userId", userId)
                .getJSONObject("data").getString("userId"));
        // The area code is saved under quhao plus the user id, so each user keeps their own.
        assertEquals(prefix, SPUtils.getInstance(app).get("quhao" + userId, ""));
        assertTrue(SPUtils.getInstance(app).get("isLoging", false));
        assertEquals(phone, SPUtils.getInstance(app).get("phone", ""));

        DataDownloadActivity data = Robolectric.buildActivity(DataDownloadActivity.class, download).setup().get();
        // DataDownloadActivity goes on to MainActivity and finishes itself.
        assertEquals(MainActivity.class.getName(), next(data).getComponent().getClassName());
        assertTrue(data.isFinishing());
    }

    @Test
    public void loginGoesThroughDataDownloadToMainAndClosesTheLoginScreen() throws Exception {
        String phone = Host.newPhone();
        Host.register(phone, "pass123");
        start();
        type(phone, "pass123");
        assertLoggedIn(login, phone, "86", "pass123");
        // The login screen finishes from work posted to the main looper, so the looper is idled
        // before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(login.isFinishing()); // "CHANGE_CONFIG"
    }

    @Test
    public void inputChecksWrongPasswordAndServerDown() throws Exception {
        String phone = Host.newPhone();
        Host.register(phone, "right1");
        start();
        // An empty phone is caught first with qsrsjhm even when a password is typed. An empty
        // password then gives JX_InputPassWord.
        type("", "x");
        assertEquals(login.getString(R.string.qsrsjhm), ShadowToast.getTextOfLatestToast());
        type(phone, "");
        assertEquals(login.getString(R.string.JX_InputPassWord), ShadowToast.getTextOfLatestToast());

        // Cleared so that assertToast waits for the server's toast instead of matching the earlier
        // one.
        ShadowToast.reset();
        type(phone, "wrong1");
        assertToast("密码错误"); // the server's resultMsg
        assertNull(shadowOf(login).peekNextStartedActivity());
        // A refused login leaves the in-memory user without an id.
        assertNull(MyApplication.getInstance().mLoginUser.getUserId());

        ShadowToast.reset();
        // The login endpoint is pointed at an address where nothing is expected to answer, so even
        // the right password ends in the net_exception toast.
        MyApplication.getInstance().getConfig().USER_LOGIN = "http://localhost:1/USER_LOGIN";
        type(phone, "right1");
        assertToast(login.getString(R.string.net_exception));
    }

    @Test
    public void showPasswordTogglesTextIconAndCursor() {
        start();
        EditText pwd = (EditText) login.findViewById(R.id.password_edit);
        ImageView eye = (ImageView) login.findViewById(R.id.iv_show_pwd);
        pwd.setText("abc12");
        eye.performClick();
        assertSame(HideReturnsTransformationMethod.getInstance(), pwd.getTransformationMethod());
        assertEquals(R.drawable.ic_show_pwd, shadowOf(eye.getDrawable()).getCreatedFromResId());
        // Toggling moves the cursor to the end of the text, 5 for abc12. The second toggle leaves
        // it there.
        assertEquals(5, pwd.getSelectionStart());
        eye.performClick();
        assertSame(PasswordTransformationMethod.getInstance(), pwd.getTransformationMethod());
        assertEquals(R.drawable.ic_hide_pwd, shadowOf(eye.getDrawable()).getCreatedFromResId());
        assertEquals(5, pwd.getSelectionEnd());
    }

    @Test
    public void areaCodeIsPickedShownAndUsedToLogIn() throws Exception {
        // Keeps a fresh number from its fifth character on and puts 6 in front. That number is
        // registered directly under area code 852.
        String phone = "6" + Host.newPhone().substring(4);
        Host.api("USER_REGISTER", "telephone", phone, "areaCode", "852", "password", Md5Util.toMD5("hk1234"));
        start();
        login.findViewById(R.id.tv_prefix).performClick();
        Intent pick = shadowOf(login).getNextStartedActivity();
        assertEquals(SelectPrefixActivity.class.getName(), pick.getComponent().getClassName());
        SelectPrefixActivity prefix = Robolectric.buildActivity(SelectPrefixActivity.class, pick).setup().get();
        ListView list = (ListView) prefix.findViewById(R.id.lv_prefix);
        // Picks position 1 of the prefix list.
        list.performItemClick(null, 1, 1); // 香港 +852
        // The pick screen returns 110, and the same code is passed back to the login screen.
        assertEquals(110, shadowOf(prefix).getResultCode());
        shadowOf(login).receiveResult(pick, 110, shadowOf(prefix).getResultIntent());
        assertEquals("+852", ((TextView) login.findViewById(R.id.tv_prefix)).getText().toString());
        type(phone, "hk1234");
        // Logging in with the chosen prefix must give 852 as both the telephone prefix and the
        // saved area code.
        assertLoggedIn(login, phone, "852", "hk1234");
    }

    @Test
    public void registerAndForgotPasswordLinksOpenTheirScreens() {
        start();
        login.findViewById(R.id.register_account_btn).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.forget_password_btn).performClick();
        assertEquals(FindPwdActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Both links open their screens and leave the login screen open.
        assertFalse(login.isFinishing());
    }
}
