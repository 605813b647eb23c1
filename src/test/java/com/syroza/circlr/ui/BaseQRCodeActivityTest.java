/*
 * Registers and logs in a new user, opens the profile screen, and taps its QR button to reach the
 * card screen. The test checks that the drawn QR bitmap includes the launcher icon. It then
 * decodes the code from the image view and passes the text to SaoyisaoUtils, as a real scan would.
 * That must start UserInfoActivity for the registered user's own id.
 */
package com.syroza.circlr.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.syroza.circlr.Host;
import com.syroza.circlr.R;
import com.syroza.circlr.ui.circle.UserInfoActivity;
import com.syroza.circlr.util.SaoyisaoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My QR card, with the app icon, leads a scanner to my profile. */
@RunWith(RobolectricTestRunner.class)
public class BaseQRCodeActivityTest {

    @Before
    public void setUp() throws Exception {
        // The reset clears singletons and connections left by earlier tests.
        Host.freshProcess();
    }

    @Test
    public void myCardShowsTheAppIconAndScansToMyProfile() throws Exception {
        String phone = Host.newPhone();
        // The id from registration is what the decoded code must lead back to.
        String me = Host.register(phone, "pay123").getString("userId");
        Host.loginAs(phone, "pay123");
        // CoreService is created before the profile so that screens binding it get its binder.
        Host.coreService();
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        profile.findViewById(R.id.erweima).performClick();
        // The card screen is built from the intent that the QR button started.
        BaseQRCodeActivity card = Robolectric.buildActivity(BaseQRCodeActivity.class, shadowOf(profile).getNextStartedActivity())
                .setup().get();
        Bitmap qr = ((BitmapDrawable) card.mBinding.qrcode.getDrawable()).getBitmap();
        // Robolectric's bitmap description records what was drawn into the bitmap, so the launcher
        // icon's resource name shows that the icon was drawn over the code.
        assertTrue(shadowOf(qr).getDescription().contains("resource:com.syroza.circlr:mipmap/ic_launcher")); // the app icon drawn in

        String text = Host.qrText(card.mBinding.qrcode);
        // The card screen is the context for the scan handler, so the next started activity is
        // read from it.
        new SaoyisaoUtils().processSaoyisao(text, card);
        Intent scanned = shadowOf(card).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), scanned.getComponent().getClassName());
        assertEquals(me, scanned.getStringExtra("userId"));
    }
}
