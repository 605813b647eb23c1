/*
 * Runs the currency hub for a user holding 100 USDT, with a second registered user as payee. One
 * test pays through the three outgoing screens (transfer to the payee's address, withdrawal to an
 * outside address, mall payment), then checks both balances and the change log. The other scans
 * codes and checks that each kind either toasts, opens the matching page with its extras, or pays
 * at once. next waits for the hub to start a page, and paid builds the expected success toast.
 */
package com.syroza.binsky.ui.activity.assets;

import android.Manifest;
import android.content.Intent;

import com.syroza.binsky.base.CommonActivity;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The currency hub: transfers by address, withdrawals, mall payments and scanned codes. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyActivityTest {
    /**
     * User id of the receiving account; it is registered but never given a deposit, so its balance
     * starts at 0 in both tests.
     */
    private String payee;
    private String me;
    private CurrencyActivity screen;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        payee = Host.register(Host.newPhone(), "other1").getString("userId");
        me = DigitalAssetsActivityTest.newUser("USDT", "100");
        // The hub takes the balance, coin and fee rate as extras; this Amount of 100.0 comes back
        // as the Amount extra of a transfer page opened from a scanned code that has no amount.
        Intent intent = new Intent(MyApplication.getInstance(), CurrencyActivity.class)
                .putExtra("Amount", 100.0).putExtra("currencyId", "USDT").putExtra("feeRote", 0.001);
        screen = Robolectric.buildActivity(CurrencyActivity.class, intent).setup().get();
    }

    private Intent next() throws Exception {
        // A page may be started only after a server answer, so this polls until one is queued and
        // then takes it off the queue.
        Host.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    private String paid(String amount) throws Exception {
        // The success toast names the payee by the nickname the server returns for that user id,
        // so the expected text is built from the same call.
        return "转账成功，" + amount + " USDT 已转给" + Host.api("USER_GET_URL", "userId", payee).getJSONObject("data").getString("nickName");
    }

    @Test
    public void transferWithdrawAndMallPaymentDebitTheWallet() throws Exception {
        screen.mBinding.llAddressIn.performClick();
        TransferInActivity in = Robolectric.buildActivity(TransferInActivity.class, next()).setup().get();
        // Transfers by address use the payee's USDT wallet address as the server stores it.
        in.mBinding.etAddress.setText(Host.asset(payee, "USDT").getString("userCurrencyAddress"));
        in.mBinding.etAmount.setText("10");
        in.mBinding.tvSubmit.performClick();
        Host.payPassword("pay123");
        Host.toast(paid("10"));
        assertTrue(in.isFinishing());

        screen.mBinding.llAddressOut.performClick();
        TransferOutActivity out = Robolectric.buildActivity(TransferOutActivity.class, next()).setup().get();
        out.mBinding.etAddress.setText("0xout");
        out.mBinding.etAmount.setText("5");
        out.mBinding.tvSubmit.performClick();
        Host.payPassword("pay123");
        Host.toast("提币成功，5 USDT 已转出至 0xout");

        screen.mBinding.llMarket.performClick();
        CommonActivity host = Robolectric.buildActivity(CommonActivity.class, next()).setup().get();
        MallMarketOutFragment mall = (MallMarketOutFragment) host.getSupportFragmentManager().getFragments().get(0);
        mall.mBinding.etAddress.setText("0xshop");
        // The amount field turns a lone dot into 0.
        mall.mBinding.etAmount.setText(".");
        assertEquals("0.", mall.mBinding.etAmount.getText().toString());
        mall.mBinding.etAmount.setText("2");
        mall.mBinding.etRemark.setText("订单42");
        mall.mBinding.tvSubmit.performClick();
        Host.payPassword("pay123");
        Host.toast("支付成功，2 USDT 已转出至 0xshop");
        assertTrue(host.isFinishing());

        // The payee gets the full 10 with nothing taken off. My 82.983 is 100 less 10, 5 and 2,
        // less another 0.017, which matches a 0.001 fee on each of the three payments (0.01, 0.005
        // and 0.002).
        assertEquals("10", Host.asset(payee, "USDT").getString("balance"));
        assertEquals("82.983", Host.asset(me, "USDT").getString("balance"));
        // The newest outgoing log entry carries the remark typed into the mall payment.
        assertEquals("订单42", Host.api("AssetOutChangeLog", "access_token", MyApplication.getInstance().mAccessToken,
                "currencyId", "USDT").getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("description"));
    }

    private void scan(String text) {
        screen.mBinding.llCode.performClick();
        Host.scan(screen, text);
    }

    @Test
    public void scannedCodesPayOrOpenTheirPage() throws Exception {
        // Scanning needs the camera permission; it is granted first so the scan reaches the code
        // handling.
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        scan("hello");
        // Text that is not a recognised code is rejected with str_wfsb.
        assertEquals(screen.getString(R.string.str_wfsb), ShadowToast.getTextOfLatestToast());

        scan(DigitalAssetsActivityTest.receiveQr(QrCodeTag.SCAN_MALL_MARKET, payee, 0));
        Intent mall = next();
        assertEquals(MallMarketOutFragment.class, mall.getSerializableExtra("fragment_class"));
        assertEquals(Host.asset(payee, "USDT").getString("userCurrencyAddress"), mall.getStringExtra("address"));

        // A transfer code for my own address is refused with the same bngzjzz toast that the
        // withdrawal screen shows for one's own address.
        scan(DigitalAssetsActivityTest.receiveQr(QrCodeTag.SCAN_TB_NB, me, 0));
        Host.toast(screen.getString(R.string.bngzjzz));

        scan(DigitalAssetsActivityTest.receiveQr(QrCodeTag.SCAN_TB_NB, payee, 0));
        Intent in = next();
        assertEquals(TransferInActivity.class.getName(), in.getComponent().getClassName());
        assertEquals(Host.asset(payee, "USDT").getString("userCurrencyAddress"), in.getStringExtra("Address"));
        // With no amount in the code, the page opens prefilled with the payee's address, and the
        // hub's balance is passed along.
        assertEquals(100.0, in.getDoubleExtra("Amount", 0), 0);

        // A code carrying an amount skips the form: it asks for the pay password at once, and
        // after success the hub itself finishes.
        scan(DigitalAssetsActivityTest.receiveQr(QrCodeTag.SCAN_TB_NB, payee, 3));
        Host.payPassword("pay123");
        Host.toast(paid("3"));
        assertTrue(screen.isFinishing());
        assertEquals("3", Host.asset(payee, "USDT").getString("balance"));
    }
}
