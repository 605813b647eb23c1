/*
 * Sends the account broadcast with a content text and checks three things: the app's status field,
 * the UserCheckedActivity it starts, and that screen's content text. Tapping the login button must
 * then start LoginActivity and finish the notice screen.
 */
package com.syroza.circlr.broadcast;

import android.content.Intent;
import android.widget.TextView;

import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.ui.UserCheckedActivity;
import com.syroza.circlr.ui.account.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Frozen account: the broadcast opens the notice, whose button leads back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFrozenReceiverTest {

    @Before
    public void setUp() throws Exception {
        // The reset clears singletons and connections so that no earlier test's login state
        // affects the broadcast.
        Host.freshProcess();
    }

    @Test
    public void frozenBroadcastShowsTheTextAndLeadsToLogin() {
        MyApplication app = MyApplication.getInstance();
        // The text sent in the "content" extra must reach the notice screen unchanged.
        app.sendBroadcast(new Intent("com.syroza.circlr.account").putExtra("content", "账号因违规已冻结"));
        // The receiver runs on the main looper, so the looper is idled before the results are
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(7, app.mUserStatus);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UserCheckedActivity.class.getName(), intent.getComponent().getClassName());

        // The screen is built from the very intent the app started, so it gets the content extra.
        UserCheckedActivity screen = Robolectric.buildActivity(UserCheckedActivity.class, intent).setup().get();
        assertEquals("账号因违规已冻结", ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The notice screen closes itself once it has opened the login screen.
        assertTrue(screen.isFinishing());
    }
}
