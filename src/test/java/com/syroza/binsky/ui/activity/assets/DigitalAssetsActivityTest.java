/*
 * Tests the single-coin page and holds helpers that the other asset tests share. newUser makes,
 * logs in and funds a user; receiveQr builds the text of a receive code as another screen would
 * scan it; open builds the coin page and waits until the coin's data has filled the address. The
 * main test compares the shown balance, price, address and QR payload, toggles the QR mode and
 * copies the address. The other shows that withdraw opens nothing before the coin's data has
 * arrived.
 */
package com.syroza.binsky.ui.activity.assets;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.syroza.binsky.bean.ChargingBean;
import com.syroza.binsky.config.QrCodeTag;
import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** One coin's balance, price, address and receive QR. */
@RunWith(RobolectricTestRunner.class)
public class DigitalAssetsActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    /** A new user, logged in, with payment password pay123 and amount of coin deposited; returns the user id. */
    public static String newUser(String coin, String amount) throws Exception {
        // A fresh phone number each time, so several users can be registered in one test.
        String phone = Host.newPhone();
        // The same value, pay123, is passed for registration and login, and the other tests enter
        // it as the payment password.
        String userId = Host.register(phone, "pay123").getString("userId");
        Host.loginAs(phone, "pay123");
        Host.deposit(userId, coin, amount);
        return userId;
    }

    /** The text of a user's USDT receive QR (type 1 with an amount num). */
    public static String receiveQr(int tag, String userId, double num) throws Exception {
        ChargingBean bean = new ChargingBean();
        bean.setTag(tag);
        // The address is always the user's USDT one, whatever the tag, and the currency is always
        // USDT.
        bean.setAddress(Host.asset(userId, "USDT").getString("userCurrencyAddress"));
        // Type 1 only for a positive amount; 0 or a negative amount gives type 0, matching what
        // the deposit screen produces after its amount is cleared.
        bean.setType(num > 0 ? 1 : 0);
        bean.setNum(num);
        bean.setUserId(userId);
        bean.setCurrencyId("USDT");
        return JSON.toJSONString(bean);
    }

    /** The coin page as the coin list opens it, once its data arrived. */
    static DigitalAssetsActivity open(String coin) throws Exception {
        Intent intent = new Intent(MyApplication.getInstance(), DigitalAssetsActivity.class).putExtra("currencyId", coin);
        final DigitalAssetsActivity screen = Robolectric.buildActivity(DigitalAssetsActivity.class, intent).setup().get();
        // The address text stays empty until the coin's data is in, so a non-empty address marks
        // the page as loaded.
        Host.waitFor(() -> screen.mBinding.tvAddress.getText().length() > 0);
        return screen;
    }

    private static ChargingBean qr(DigitalAssetsActivity screen) throws Exception {
        return JSON.parseObject(Host.qrText(screen.mBinding.ivCode), ChargingBean.class);
    }

    @Test
    public void showsTheCoinWithItsReceiveQrTogglesTheModeAndCopies() throws Exception {
        String userId = newUser("BTC", "0.123456789");
        final DigitalAssetsActivity screen = open("BTC");
        String address = Host.asset(userId, "BTC").getString("userCurrencyAddress");
        assertEquals(address, screen.mBinding.tvAddress.getText().toString());
        // 0.123456789 shows as 0.12345: the balance is cut to five decimals, not rounded, since
        // rounding would give 0.12346.
        assertEquals("0.12345", screen.mBinding.tvMoney.getText().toString());
        assertEquals("65000.00000", screen.mBinding.tvAmount.getText().toString());
        assertEquals("BTC", screen.mBinding.tvCurrentId.getText().toString());
        ChargingBean qr = qr(screen);
        assertEquals(address, qr.getAddress());
        // A freshly opened page shows a transfer code (SCAN_TB_NB) tied to the user id.
        assertEquals(QrCodeTag.SCAN_TB_NB, qr.getTag());
        assertEquals(userId, qr.getUserId());

        screen.mBinding.tvChangeOut.performClick();
        // The test waits for the button text to become qhwnbtb before reading the code, so the
        // switch is not assumed to take effect at once.
        Host.waitFor(() -> screen.getString(R.string.qhwnbtb).equals(screen.mBinding.tvChangeOut.getText().toString()));
        assertEquals(QrCodeTag.SCAN_OUT, qr(screen).getTag());

        screen.mBinding.tvCopy.performClick();
        assertEquals(address, ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals(screen.getString(R.string.str_fzcg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawTappedBeforeTheCoinArrivedOpensNothing() throws Exception {
        newUser("USDT", "10");
        Intent intent = new Intent(MyApplication.getInstance(), DigitalAssetsActivity.class).putExtra("currencyId", "USDT");
        DigitalAssetsActivity screen = Robolectric.buildActivity(DigitalAssetsActivity.class, intent).create().start().resume().get();
        screen.mBinding.tvTb.performClick(); // the looper has not run, so the coin's answer is not in yet
        // No page may be started while the coin is still unknown.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
