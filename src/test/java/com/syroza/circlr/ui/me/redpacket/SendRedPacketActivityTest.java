/*
 * Checks the send-red-packet screen's two ViewPager pages for a user holding 2 ETH. The first page
 * is taken through each input check in turn. A valid packet is then paid for with the pay password
 * and handed back with result code 10. A second instance is switched through the tab strip to its
 * other page, which sends a password packet back with result code 11. The helpers read views on
 * the page currently shown, so they follow whichever tab is selected.
 */
package com.syroza.circlr.ui.me.redpacket;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.suke.widget.SwitchButton;
import com.syroza.circlr.Host;
import com.syroza.circlr.R;
import com.syroza.circlr.ui.smarttab.SmartTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two red packet pages, their input checks and the result the chat reads. */
@RunWith(RobolectricTestRunner.class)
public class SendRedPacketActivityTest {
    private SendRedPacketActivity screen;
    private ViewPager pager;

    private TextView onPage(int id) {
        // Both pages use the same view ids, so lookups go through the child of the current page.
        // This relies on the pager's children being in page order.
        return (TextView) pager.getChildAt(pager.getCurrentItem()).findViewById(id);
    }

    /** Types the amount, taps send and returns the toast it gave. */
    private String send(String amount) {
        // After a reset a tap that shows no toast reads as null, not as the previous toast.
        ShadowToast.reset();
        onPage(R.id.edit_money).setText(amount);
        onPage(R.id.btn_sendRed).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void bothPagesCheckTheirInputAndHandTheBundleBack() throws Exception {
        Host.freshProcess();
        String phone = Host.newPhone();
        Host.deposit(Host.register(phone, "secret1").getString("userId"), "ETH", "2");
        Host.loginAs(phone, "secret1");
        screen = Robolectric.buildActivity(SendRedPacketActivity.class).setup().get();
        pager = (ViewPager) screen.findViewById(R.id.viewpagert_redpacket);
        assertEquals(screen.getString(R.string.JX_InputGiftCount), send(""));
        assertEquals(screen.getString(R.string.JXRechargeVC_MoneyCount), send("500.01"));
        assertEquals(screen.getString(R.string.JXRechargeVC_MoneyCount), send("0"));
        // 500.01 and 0 both fail the amount check, and 1 passes it. The next refusal comes from a
        // check that runs after the amount check, before any coin is chosen.
        assertEquals(screen.getString(R.string.qxzyfsdbz), send("1"));
        onPage(R.id.tv_coin_name).performClick();
        Host.pickCoin(screen, "ETH");
        // The coin label shows the available balance to four decimals: the 2 deposited reads as
        // 2.0000.
        assertEquals("ETH ( " + screen.getString(R.string.str_kyye) + "2.0000 )", onPage(R.id.tv_coin_name).getText().toString());
        // 2.5 is more than the 2 ETH deposited, so it is refused before any pay password is asked
        // for.
        assertEquals(screen.getString(R.string.dqyebz), send("2.5"));
        ((SwitchButton) pager.getChildAt(0).findViewById(R.id.sb_self_get)).toggle(false); // the tap
        // Once the self-get switch on page 0 has been toggled, the result below reports
        // oneselfReceive as 1.
        send("1.5");
        Host.payPassword("pay123");
        assertTrue(screen.isFinishing());
        assertEquals(10, shadowOf(screen).getResultCode());
        Intent data = shadowOf(screen).getResultIntent();
        // The pay password completes the first page. Its result joins payPwd, money, coin,
        // oneselfReceive, type 1, count 1 and the default greeting text.
        assertEquals("pay123 1.5 ETH 1 1 1 " + screen.getString(R.string.JX_GiftText), data.getStringExtra("payPwd") + " "
                + data.getStringExtra("money") + " " + data.getStringExtra("currentId") + " " + data.getStringExtra("oneselfReceive")
                + " " + data.getStringExtra("type") + " " + data.getStringExtra("count") + " " + data.getStringExtra("greetings"));

        screen = Robolectric.buildActivity(SendRedPacketActivity.class).setup().get();
        pager = (ViewPager) screen.findViewById(R.id.viewpagert_redpacket);
        ((SmartTabLayout) screen.findViewById(R.id.smarttablayout_redpacket)).getTabAt(1).performClick();
        // The tab tap has to move the pager to page 1, or the later onPage lookups would still
        // read page 0.
        assertEquals(1, pager.getCurrentItem());
        onPage(R.id.tv_coin_name).performClick();
        Host.pickCoin(screen, "ETH");
        onPage(R.id.edit_password).setText("芝麻开门");
        send("0.5");
        Host.payPassword("pay123");
        assertEquals(11, shadowOf(screen).getResultCode());
        data = shadowOf(screen).getResultIntent();
        // The password page returns its phrase under password with type 3, and oneselfReceive
        // stays 0 on this page.
        assertEquals("芝麻开门 3 0", data.getStringExtra("password") + " " + data.getStringExtra("type") + " " + data.getStringExtra("oneselfReceive"));
    }
}
