/*
 * Tests RegisterActivity and the RegisterPasswordActivity that follows it. setUp builds the first
 * screen and keeps its send button. sendCode enters the phone, taps send, waits for the button to
 * disable and reads the code back from the host. next enters a code and taps next step. The main
 * test follows through to a logged-in account and a chat login with the same password; the others
 * cover the area-code pick, input and server checks, and the picture code.
 */
package com.syroza.circlr.ui.account;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.syroza.circlr.ui.account.LoginActivityTest.assertLoggedIn;
import static com.syroza.circlr.ui.account.LoginActivityTest.assertToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register: SMS code, password, new account (with its XMPP account) logged in; input checks; picture code.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private RegisterActivity reg;
    /**
     * The send button: its enabled state and text show the SMS countdown.
     */
    private Button send;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        send = (Button) reg.findViewById(R.id.send_again_btn);
    }

    private void text(int id, String s) {
        ((EditText) reg.findViewById(id)).setText(s);
    }

    /** Asks for the SMS code and returns the one the server sent. */
    private String sendCode(String phone) throws Exception {
        text(R.id.phone_numer_edit, phone);
        send.performClick();
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !send.isEnabled();
            }
        });
        return Host.api("host/smscode", "telephone", phone).getJSONObject("data").getString("code");
    }

    private void next(String code) {
        text(R.id.auth_code_edit, code);
        reg.findViewById(R.id.next_step_btn).performClick();
    }

    @Test
    public void registerCreatesTheAccountAndLogsIn() throws Exception {
        String phone = Host.newPhone();
        String code = sendCode(phone);
        // The countdown starts at 60s. Idling the main looper for 61 seconds runs it out, which
        // enables the button again with the hqyzm text.
        assertEquals("60s", send.getText().toString());
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(send.isEnabled());
        assertEquals(reg.getString(R.string.hqyzm), send.getText().toString());

        next(code);
        Intent intent = LoginActivityTest.next(reg);
        assertEquals(RegisterPasswordActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(phone, intent.getStringExtra("phone_number"));
        // The auth_code extra carries the area code, 86, not the SMS code.
        assertEquals("86", intent.getStringExtra("auth_code"));
        // The register screen finishes once it has passed on to the password screen.
        assertTrue(reg.isFinishing());

        RegisterPasswordActivity pwd = Robolectric.buildActivity(RegisterPasswordActivity.class, intent).setup().get();
        ((EditText) pwd.findViewById(R.id.password_edit)).setText("newpw1");
        ((EditText) pwd.findViewById(R.id.confirm_password_edit)).setText("newpw1");
        pwd.findViewById(R.id.register_btn).performClick();
        assertLoggedIn(pwd, phone, "86", "newpw1");

        // its chat account in prosody takes the same password
        Host.xmppClient(MyApplication.getInstance().mLoginUser.getUserId(), "newpw1", "test").disconnect();
    }

    @Test
    public void areaCodeIsUsedForRegistering() throws Exception {
        reg.findViewById(R.id.tv_prefix).performClick();
        Intent pick = shadowOf(reg).getNextStartedActivity();
        assertEquals(SelectPrefixActivity.class.getName(), pick.getComponent().getClassName());
        // Fakes the pick screen's result with 852 as an int MOBILE_PREFIX extra, instead of
        // building that screen.
        shadowOf(reg).receiveResult(pick, 110, new Intent().putExtra("MOBILE_PREFIX", 852));
        assertEquals("+852", ((TextView) reg.findViewById(R.id.tv_prefix)).getText().toString());
        String phone = "5" + Host.newPhone().substring(4); // not a China mobile
        next(sendCode(phone));
        Intent intent = LoginActivityTest.next(reg);
        assertEquals(RegisterPasswordActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("852", intent.getStringExtra("auth_code"));
    }

    @Test
    public void inputChecksAndRegisteredPhone() throws Exception {
        send.performClick();
        // An empty phone gives qsrsjhm, and 12345 fails the format check with sjhmsrgsbzq. Both
        // toasts come at once, before any request.
        assertEquals(reg.getString(R.string.qsrsjhm), ShadowToast.getTextOfLatestToast());
        text(R.id.phone_numer_edit, "12345");
        send.performClick();
        assertEquals(reg.getString(R.string.sjhmsrgsbzq), ShadowToast.getTextOfLatestToast());

        String phone = Host.newPhone();
        sendCode(phone);
        next("");
        assertEquals(reg.getString(R.string.qsrsjyzm), ShadowToast.getTextOfLatestToast());
        next("000000x"); // the server checks the code: the phone never gets it
        // The server's rejection arrives as a toast, and no next screen is started.
        Host.toast("验证码不正确");
        assertNull(shadowOf(reg).peekNextStartedActivity());

        Host.register(phone, "taken1");
        ShadowToast.reset();
        // Runs the 60-second countdown out so the send button works again for the now-registered
        // phone.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        send.performClick();
        assertToast("该手机号已注册");
        // After the refusal the button stays enabled, so no countdown started.
        assertTrue(send.isEnabled());
    }

    @Test
    public void pictureCodeIsLoadedForThePhone() throws Exception {
        final ImageView image = (ImageView) reg.findViewById(R.id.image_iv);
        text(R.id.phone_numer_edit, Host.newPhone());
        reg.findViewById(R.id.image_iv_refresh).performClick();
        Host.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the image view holds a loaded bitmap rather than its placeholder.
                return image.getDrawable() instanceof BitmapDrawable;
            }
        });
        // The loaded picture-code bitmap is 120 pixels wide, and loading it does not close the
        // screen.
        assertEquals(120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertFalse(reg.isFinishing());
    }
}
