/*
 * Exercises the gift dialog of a live room from two sides. One test opens it through a real room
 * against the server, with a German default locale. It checks the paging, the balance and the cost
 * in two coins, then sends a gift through the payment password and follows the money into both
 * accounts. The other test shows the dialog with no gifts at all. Taps on dialog buttons wait 600
 * ms first, because ClickUtils ignores a second tap within half a second.
 */
package com.syroza.circlr.ui.live;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.ui.me.redpacket.WxPayAdd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gift dialog of a viewer's live room: pages, cost, coin, sending and recharging. */
@RunWith(RobolectricTestRunner.class)
public class FragmentGiftDialogTest {
    /**
     * The JVM-wide default locale is saved, because the test switches it to GERMANY and tearDown
     * must restore it.
     */
    private final Locale system = Locale.getDefault();
    private FragmentGiftDialog dialog;

    @After
    public void tearDown() {
        Locale.setDefault(system);
    }

    private String text(int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    /** Taps the gift at that place of the first page. */
    private void tapGift(int at) {
        // Takes the GridView of the first page and builds the cell at that position through the
        // adapter, then taps it.
        GridView page = (GridView) ((ViewPager) dialog.getDialog().findViewById(R.id.view_pager)).getChildAt(0);
        page.getAdapter().getView(at, null, page).findViewById(R.id.ll_item_gift).performClick();
    }

    /** A dialog button, tapped after ClickUtils' half second. */
    private void tap(int id) throws Exception {
        Thread.sleep(600);
        dialog.getDialog().findViewById(id).performClick();
    }

    @Test
    public void giftIsPricedInTheChosenCoinAndSent() throws Exception {
        Host.freshProcess();
        String phone = Host.newPhone();
        String viewer = Host.register(phone, "secret1").getString("userId");
        String anchor = Host.register(Host.newPhone(), "secret2").getString("userId");
        Host.loginAs(phone, "secret1");
        Locale.setDefault(Locale.GERMANY); // a phone whose decimal separator is a comma
        Host.deposit(viewer, "ETH", "1");
        Host.deposit(viewer, "USDT", "25");
        String roomId = Host.api("host/liveroom", "userId", anchor, "status", "1").getJSONObject("data").getString("roomId");
        Intent intent = new Intent(MyApplication.getInstance(), LivePlayingActivity.class).putExtra(LiveConstants.LIVE_ROOM_ID, roomId)
                .putExtra(LiveConstants.LIVE_ROOM_NAME, "主播的房间").putExtra(LiveConstants.LIVE_ROOM_SENDGIFT, 1);
        LivePlayingActivity room = Robolectric.buildActivity(LivePlayingActivity.class, intent).setup().get();
        room.findViewById(R.id.gift_btn).performClick();
        // The dialog is found by its fragment tag "gift" once its Dialog exists.
        Host.waitFor(() -> (dialog = (FragmentGiftDialog) room.getSupportFragmentManager().findFragmentByTag("gift")) != null && dialog.getDialog() != null);
        ViewPager pages = (ViewPager) dialog.getDialog().findViewById(R.id.view_pager);
        // With 10 gifts, the first page holds 8 and the second holds the rest, so there are 2
        // pages and 2 indicator dots.
        assertEquals(2, pages.getAdapter().getCount()); // 10 gifts
        assertEquals(2, ((RadioGroup) dialog.getDialog().findViewById(R.id.ll_point)).getChildCount());
        assertEquals(8, ((GridView) pages.getChildAt(0)).getAdapter().getCount());
        String balance = room.getString(R.string.str_coin_balance), spend = room.getString(R.string.str_xiaohao);
        // Amounts show five decimals with a dot, despite the German locale's comma.
        Host.waitFor(() -> (balance + "1.00000ETH>").equals(text(R.id.tv_balance_current)));
        tapGift(3); // 蛋糕, 10: 10 / 3500 ETH
        // 10 / 3500 = 0.0028571… is shown as 0.00285: the digits are cut at five places, not
        // rounded, since rounding would give 0.00286.
        assertEquals(spend + "0.00285ETH", text(R.id.tv_spend_money));

        tap(R.id.tv_balance_current);
        Host.pickCoin(room, "USDT");
        // After switching coin, the balance line has two spaces before the coin and the cost
        // resets to "0USDT" until a gift is tapped again.
        assertEquals(balance + "25.00000  USDT>", text(R.id.tv_balance_current));
        assertEquals(spend + "0USDT", text(R.id.tv_spend_money));
        tapGift(3);
        assertEquals(spend + "10.00000USDT", text(R.id.tv_spend_money));
        tap(R.id.btn_pay);
        Host.payPassword("secret1");
        Host.toast("赠送成功");
        // After the send the balance drops from 25 to 25 − 10 = 15, and this line is rewritten
        // without the double space.
        Host.waitFor(() -> (balance + "15.00000USDT>").equals(text(R.id.tv_balance_current))); // SengGiftEvent
        // The 10 USDT arrive in the anchor's balance, and A's change log records the gift by name.
        assertEquals("10", Host.asset(anchor, "USDT").getString("balance"));
        assertEquals("礼物 蛋糕", Host.api("selectAssetChangeLogMore", "access_token", MyApplication.getInstance().mAccessToken,
                "currencyId", "USDT").getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("description"));

        // The recharge button opens WxPayAdd.
        tap(R.id.btn_cz);
        assertEquals(WxPayAdd.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyGiftListOpensWithoutPages() {
        AppCompatActivity room = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // An empty gift list still shows the dialog, with zero pages.
        dialog = FragmentGiftDialog.newInstance().setDatas(new ArrayList<>());
        dialog.show(room.getSupportFragmentManager(), "gift");
        room.getSupportFragmentManager().executePendingTransactions();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(0, ((ViewPager) dialog.getDialog().findViewById(R.id.view_pager)).getAdapter().getCount());
    }
}
