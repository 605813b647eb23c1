/*
 * Follows the deposit QR screen as the coin page opens it and reads back the JSON inside the QR
 * image after each change. Setting an amount makes the code type 1 with that amount, and clearing
 * it drops back to type 0 with 0. Switching mode keeps the SCAN_OUT tag when an amount is set
 * afterwards. Copying puts the shown address on the clipboard and toasts str_fzcg.
 */
package com.syroza.binsky.ui.activity.assets;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.syroza.binsky.bean.ChargingBean;
import com.syroza.binsky.config.QrCodeTag;
import com.syroza.circlr.Host;
import com.syroza.circlr.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A deposit QR with and without an amount. */
@RunWith(RobolectricTestRunner.class)
public class ChargingActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    @Test
    public void amountGoesIntoTheQrAndClearingTakesItOut() throws Exception {
        // The USDT coin page's address is read first, so the QR address and the copied text can be
        // compared with what that page showed.
        DigitalAssetsActivityTest.newUser("USDT", "10");
        DigitalAssetsActivity coin = DigitalAssetsActivityTest.open("USDT");
        String address = coin.mBinding.tvAddress.getText().toString();
        coin.mBinding.tvCb.performClick();
        // The screen is built from the intent the coin page started, so it gets the same extras as
        // it does when opened in the app.
        Intent started = shadowOf(coin).getNextStartedActivity();
        ChargingActivity screen = Robolectric.buildActivity(ChargingActivity.class, started).setup().get();

        screen.mBinding.llSetNum.performClick();
        screen.mBinding.etNum.setText("2.5");
        screen.mBinding.ivSubmitNum.performClick();
        // The QR holds a ChargingBean as JSON; parsing it back checks the whole payload, not only
        // the image.
        ChargingBean qr = JSON.parseObject(Host.qrText(screen.mBinding.ivCode), ChargingBean.class);
        assertEquals(1, qr.getType());
        assertEquals(2.5, qr.getNum(), 0);
        assertEquals(address, qr.getAddress());
        assertEquals("USDT", qr.getCurrencyId());

        screen.mBinding.llClear.performClick();
        qr = JSON.parseObject(Host.qrText(screen.mBinding.ivCode), ChargingBean.class);
        // Clearing resets both fields, so a cleared code matches the type 0, num 0 form that
        // receiveQr builds for an amount of 0.
        assertEquals(0, qr.getType());
        assertEquals(0, qr.getNum(), 0);

        screen.mBinding.tvChangeOut.performClick(); // the other mode keeps its tag when an amount is set
        screen.mBinding.llSetNum.performClick();
        screen.mBinding.etNum.setText("1");
        screen.mBinding.ivSubmitNum.performClick();
        assertEquals(QrCodeTag.SCAN_OUT, JSON.parseObject(Host.qrText(screen.mBinding.ivCode), ChargingBean.class).getTag());

        screen.mBinding.tvCopy.performClick();
        assertEquals(address, ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals(screen.getString(R.string.str_fzcg), ShadowToast.getTextOfLatestToast());
    }
}
