/*
 * Tests the transfer screen in its two uses: sending ETH to a user, and withdrawing to an address
 * as opened from the coin page. The sender holds 1000 ETH and the payee holds none.
 * fromChatWithEth goes through the coin-list picker and hands its result back to the transfer
 * screen, so the coin arrives the way the app delivers it. The tests cover the amount field's
 * input rules, refusals before and after the password step, and the balances and log after a
 * successful payment.
 */
package com.syroza.binsky.ui.activity.assets;

import android.content.Intent;

import com.syroza.binsky.base.CommonActivity;
import com.syroza.binsky.ui.fragment.CoinListFragment;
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

/** Transfers to a user and withdrawals to an address. */
@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest {
    private String payee;
    private String me;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        // The payee is registered but never funded; me is created after it, so me's login is the
        // latest one.
        payee = Host.register(Host.newPhone(), "other1").getString("userId");
        me = DigitalAssetsActivityTest.newUser("ETH", "1000");
    }

    private String balance(String userId) throws Exception {
        return Host.asset(userId, "ETH").getString("balance");
    }

    private TransferActivity fromChat() {
        // The type 0 intent with the payee's userId opens the user-transfer form with no coin set,
        // which the empty-coin checks rely on.
        Intent intent = new Intent(MyApplication.getInstance(), TransferActivity.class).putExtra("type", 0).putExtra("userId", payee);
        return Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
    }

    /** The transfer page as a chat opens it, with ETH picked from the coin list. */
    private TransferActivity fromChatWithEth() throws Exception {
        TransferActivity screen = fromChat();
        screen.mBinding.tvCoinName.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        CommonActivity list = Robolectric.buildActivity(CommonActivity.class, pick).setup().get();
        final CoinListFragment coins = (CoinListFragment) list.getSupportFragmentManager().getFragments().get(0);
        // The picker lists three coins once loaded; the test searches for ETH instead of assuming
        // its position.
        Host.waitFor(() -> coins.datas.size() == 3);
        int eth = 0;
        while (!"ETH".equals(coins.datas.get(eth).getCurrencyId())) eth++;
        // The click position is one past the data index, so the list counts one row ahead of the
        // first coin.
        shadowOf(coins.mBinding.slideList.getRefreshableView()).performItemClick(eth + 1);
        // Passes the picker's result code and intent to the transfer screen as its activity
        // result, which is how the chosen coin reaches it.
        shadowOf(screen).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return screen;
    }

    @Test
    public void transferToAUserMovesTheMoneyAfterTheServerRefusedItTwice() throws Exception {
        TransferActivity screen = fromChatWithEth();
        assertEquals("ETH", screen.mBinding.tvCoinName.getText().toString());
        assertEquals("1000.0000", screen.mBinding.tvYe.getText().toString());
        screen.mBinding.etAmount.setText(".");
        assertEquals("0.", screen.mBinding.etAmount.getText().toString());
        screen.mBinding.etAmount.setText("1.123456789");
        // Digits after the point are cut to eight; the ninth is dropped, not rounded.
        assertEquals("1.12345678", screen.mBinding.etAmount.getText().toString());
        screen.mBinding.etAmount.setText("5000");
        // An amount above the balance is replaced by the balance, 1000, shown as 1000.0.
        assertEquals("1000.0", screen.mBinding.etAmount.getText().toString());
        screen.mBinding.tvSubmit.performClick();
        Host.payPassword("pay123");
        Host.toast("余额不足"); // 1000 and its fee are above the balance
        screen.mBinding.etAmount.setText("500");
        // The fee shown for 500 is 1.00, which is 0.2%; at that rate 1000 would need 1002, which
        // is why the first try was refused.
        assertEquals("1.00", screen.mBinding.tvJyfy.getText().toString());
        screen.mBinding.tvSubmit.performClick();
        Host.payPassword("wrong1");
        Host.toast("支付密码错误");
        // A wrong password leaves the payee's balance at 0.
        assertEquals("0", balance(payee));

        screen.mBinding.tvSubmit.performClick();
        Host.payPassword("pay123");
        Host.toast("转账成功，500 ETH 已转给" + Host.api("USER_GET_URL", "userId", payee).getJSONObject("data").getString("nickName"));
        assertTrue(screen.isFinishing());
        assertEquals("500", balance(payee));
        // The payee gets 500, and the sender pays 500 plus the 1 fee, leaving 499.
        assertEquals("499", balance(me));
        assertEquals("转币", Host.api("selectAssetChangeLogMore", "access_token", MyApplication.getInstance().mAccessToken,
                "currencyId", "ETH").getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("description"));
    }

    @Test
    public void emptyZeroOrNoCoinIsRefusedAndCancelStops() throws Exception {
        TransferActivity screen = fromChat();
        // The empty amount is checked before the coin, which is still unset here.
        screen.mBinding.tvSubmit.performClick();
        assertEquals(screen.getString(R.string.str_qsrje), ShadowToast.getTextOfLatestToast());
        screen.mBinding.etAmount.setText("0");
        screen.mBinding.tvSubmit.performClick();
        assertEquals(screen.getString(R.string.zzjebnwl), ShadowToast.getTextOfLatestToast());
        screen = fromChatWithEth();
        screen.mBinding.etAmount.setText("1");
        screen.mBinding.tvCoinName.setText(""); // a coin without an id
        screen.mBinding.tvSubmit.performClick();
        assertEquals(screen.getString(R.string.qxzbz), ShadowToast.getTextOfLatestToast());
        screen.mBinding.tvCoinName.setText("ETH");
        screen.mBinding.tvSubmit.performClick();
        // null enters no password, which cancels the payment: it toasts str_zfqx and moves
        // nothing.
        Host.payPassword(null);
        assertEquals(screen.getString(R.string.str_zfqx), ShadowToast.getTextOfLatestToast());
        assertEquals("0", balance(payee));
    }

    @Test
    public void withdrawRefusesAnEmptyOrOwnAddressAndPaysOut() throws Exception {
        DigitalAssetsActivity coin = DigitalAssetsActivityTest.open("ETH");
        coin.mBinding.tvTb.performClick();
        TransferActivity screen = Robolectric.buildActivity(TransferActivity.class, shadowOf(coin).getNextStartedActivity()).setup().get();
        // The coin page fills in the user's own address, so an unchanged submit is refused with
        // bngzjzz before any password is asked.
        assertEquals(coin.mBinding.tvAddress.getText().toString(), screen.mBinding.etAddress.getText().toString());
        screen.mBinding.etAmount.setText("1");
        screen.mBinding.tvSubmit.performClick();
        Host.toast(screen.getString(R.string.bngzjzz));
        screen.mBinding.etAddress.setText("");
        screen.mBinding.tvSubmit.performClick();
        // An empty address is refused with a toast that repeats the field's hint text.
        assertEquals(screen.mBinding.etAddress.getHint().toString(), ShadowToast.getTextOfLatestToast());
        screen.mBinding.etAddress.setText("0xfeed");
        screen.mBinding.tvSubmit.performClick();
        Host.payPassword("pay123");
        Host.toast("提币成功，1 ETH 已转出至 0xfeed");
        assertTrue(screen.isFinishing());
        // 1000 less the 1 sent and a 0.002 fee (the same 0.2% as the transfer fee) leaves 998.998.
        assertEquals("998.998", balance(me));
    }
}
