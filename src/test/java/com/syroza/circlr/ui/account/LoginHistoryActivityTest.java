/*
 * Tests the returning-user path. setUp registers and logs in a user so that the user is saved,
 * blanks the in-memory user, grants the permissions and launches the splash, which must route to
 * LoginHistoryActivity. That screen is then built from the splash's intent. One test logs in with
 * the password alone and reuses LoginActivityTest.assertLoggedIn; the other switches to the full
 * login screen.
 */
package com.syroza.circlr.ui.account;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.syroza.circlr.ui.account.LoginActivityTest.assertLoggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Returning user: the splash opens the login history screen, which logs in with the password alone.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginHistoryActivityTest {
    private String phone;
    private LoginHistoryActivity history;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        phone = Host.newPhone();
        Host.register(phone, "again1");
        Host.loginAs(phone, "again1"); // a user saved by an earlier login, not logged in now
        // The user is blanked but kept in storage, and isLoging is not set, unlike the
        // SplashActivityTest case that goes to main; so the splash opens the history screen.
        MyApplication.getInstance().mLoginUser = new com.syroza.circlr.bean.User();
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The granted permissions keep the dialog away, and next waits for the asynchronous
        // routing.
        Intent intent = LoginActivityTest.next(splash);
        assertEquals(LoginHistoryActivity.class.getName(), intent.getComponent().getClassName());
        history = Robolectric.buildActivity(LoginHistoryActivity.class, intent).setup().get();
    }

    @Test
    public void savedUserLogsInWithThePassword() throws Exception {
        assertEquals(phone, ((TextView) history.findViewById(R.id.tv_nick_name)).getText().toString());
        // The nickname shows the bare phone; the phone line shows +86, a space, then the number.
        assertEquals("+86 " + phone, ((TextView) history.findViewById(R.id.tv_phone)).getText().toString());
        ((EditText) history.findViewById(R.id.password_edit)).setText("again1");
        history.findViewById(R.id.login_btn).performClick();
        assertLoggedIn(history, phone, "86", "again1");
        // The history screen finishes after handing over, as the login screen does.
        assertTrue(history.isFinishing());
    }

    @Test
    public void otherAccountOpensTheLoginScreen() {
        history.findViewById(R.id.btn_other_account).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
        // Switching accounts also finishes the history screen, so it does not stay behind the
        // login screen.
        assertTrue(history.isFinishing());
    }
}
