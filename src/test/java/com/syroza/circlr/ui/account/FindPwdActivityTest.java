/*
 * Covers FindPwdActivity reached two ways: from the login screen's forgot-password link, and from
 * settings with the type extra 1 for a logged-in user. reset drives the shared form of SMS code
 * and new password until the activity finishes. login then checks the outcome directly against the
 * server: the old password must now give resultCode 0 and the new one 1. The settings path also
 * checks that the stored user and the in-memory user carry the new password hash.
 */
package com.syroza.circlr.ui.account;

import android.content.Intent;
import android.widget.EditText;

import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.sp.UserSp;
import com.syroza.circlr.ui.me.SettingActivity;
import com.syroza.circlr.util.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Forgot password (login screen) and change password (settings, "type" 1).
 */
@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    /** SMS code and new password on the screen; waits until it closes. */
    private static void reset(final FindPwdActivity find, String phone, String password) throws Exception {
        // Sending disables the button while it counts down, so a disabled button shows that the
        // code request has gone out.
        find.findViewById(R.id.send_again_btn).performClick();
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !find.findViewById(R.id.send_again_btn).isEnabled();
            }
        });
        // Reads back the code the host generated for this phone instead of receiving an SMS.
        String code = Host.api("host/smscode", "telephone", phone).getJSONObject("data").getString("code");
        ((EditText) find.findViewById(R.id.auth_code_edit)).setText(code);
        ((EditText) find.findViewById(R.id.password_edit)).setText(password);
        ((EditText) find.findViewById(R.id.confirm_password_edit)).setText(password);
        find.findViewById(R.id.submit_btn).performClick();
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The activity finishes only after the reset has gone through; the
                // reset_password_ok toast is then checked.
                return find.isFinishing();
            }
        });
        assertEquals(find.getString(R.string.reset_password_ok), ShadowToast.getTextOfLatestToast());
    }

    private static int login(String phone, String password) throws Exception {
        // Calls the login endpoint directly. The phone carries the 86 prefix and is MD5-hashed,
        // and so is the password. The tests read resultCode 1 as accepted and 0 as refused.
        return Host.api("USER_LOGIN", "telephone", Md5Util.toMD5("86" + phone), "areaCode", "86",
                "password", Md5Util.toMD5(password)).getIntValue("resultCode");
    }

    @Test
    public void forgotPasswordFromLoginSetsANewOne() throws Exception {
        String phone = Host.newPhone();
        Host.register(phone, "old111");
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        loginScreen.findViewById(R.id.forget_password_btn).performClick();
        // The intent queued by the forgot-password link is used to build the screen, so any extras
        // the link sets are kept.
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class,
                shadowOf(loginScreen).getNextStartedActivity()).setup().get();
        ((EditText) find.findViewById(R.id.phone_numer_edit)).setText(phone);
        reset(find, phone, "new222");
        assertEquals(0, login(phone, "old111"));
        assertEquals(1, login(phone, "new222"));
    }

    @Test
    public void changePasswordFromSettingsForTheLoggedInUser() throws Exception {
        String phone = Host.newPhone();
        Host.register(phone, "old333");
        Host.loginAs(phone, "old333");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.change_password_rl).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        // Settings opens the screen with type 1; the default of 0 would show up if the extra were
        // missing.
        assertEquals(1, intent.getIntExtra("type", 0));
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class, intent).setup().get();
        // In this mode the phone field is already filled with the logged-in user's number, so the
        // test does not type it.
        assertEquals(phone, ((EditText) find.findViewById(R.id.phone_numer_edit)).getText().toString());
        reset(find, phone, "new444");
        assertEquals(Md5Util.toMD5("new444"), UserSp.getInstance(find).getUser().getPassword());
        assertEquals(Md5Util.toMD5("new444"), MyApplication.getInstance().mLoginUser.getPassword());
        assertEquals(0, login(phone, "old333"));
        assertEquals(1, login(phone, "new444"));
        // Logs in to chat as the user with the new password, then disconnects.
        Host.xmppClient(MyApplication.getInstance().mLoginUser.getUserId(), "new444", "test").disconnect();
    }
}
