/*
 * Checks what scanning a code from the add-friends page leads to: a user code opens the profile, a
 * room code joins the room and opens its chat, receive codes open a transfer screen or pay
 * straight away, a mall code opens a payment fragment, and anything else only shows a toast. setUp
 * registers a payee and a logged-in user holding USDT, grants the camera permission, and hosts
 * AddFriendsFragment in CommonActivity. Every scan clears earlier toasts first, so each wait sees
 * only the outcome of its own scan.
 */
package com.syroza.circlr.util;

import android.Manifest;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syroza.binsky.base.CommonActivity;
import com.syroza.binsky.bean.ScanCodeBean;
import com.syroza.binsky.config.QrCodeTag;
import com.syroza.binsky.ui.activity.assets.MallMarketOutFragment;
import com.syroza.binsky.ui.activity.assets.TransferActivity;
import com.syroza.binsky.ui.fragment.AddFriendsFragment;
import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.User;
import com.syroza.circlr.db.dao.FriendDao;
import com.syroza.circlr.ui.circle.UserInfoActivity;
import com.syroza.circlr.ui.message.MucChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.syroza.binsky.ui.activity.assets.DigitalAssetsActivityTest.newUser;
import static com.syroza.binsky.ui.activity.assets.DigitalAssetsActivityTest.receiveQr;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** What a scan from the add-friends page leads to. */
@RunWith(RobolectricTestRunner.class)
public class SaoyisaoUtilsTest {
    /**
     * The registration response of the second user; its access token creates rooms with that user
     * as owner.
     */
    private JSONObject other;
    private String payee;
    private String me;
    private CommonActivity page;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        other = Host.register(Host.newPhone(), "other1");
        payee = other.getString("userId");
        // The logged-in user's id, taken from newUser, which also sets a USDT balance of 100.
        me = newUser("USDT", "100");
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        page = Robolectric.buildActivity(CommonActivity.class, new Intent(MyApplication.getInstance(), CommonActivity.class)
                .putExtra("fragment_class", AddFriendsFragment.class)).setup().get();
    }

    private void startScan(String text) {
        // Clearing toasts makes the toast count and the latest toast belong to this scan only.
        ShadowToast.reset();
        ((AddFriendsFragment) page.getSupportFragmentManager().getFragments().get(0)).mBinding.tvScan.performClick();
        Host.scan(page, text);
    }

    /** Scans text; returns the screen it opens (null: a toast only). */
    private Intent scan(String text) throws Exception {
        startScan(text);
        // Waits for either outcome; peeking does not take the intent, so the next line still gets
        // it, or null if only a toast came.
        Host.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
        return shadowOf(page).getNextStartedActivity();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void userAndRoomCodesOpenTheProfileOrTheRoom() throws Exception {
        ScanCodeBean code = new ScanCodeBean();
        code.setTag(QrCodeTag.SCAN_USER);
        code.setUserId(payee);
        // A user code is the JSON form of a ScanCodeBean that holds the user tag and the user id.
        Intent profile = scan(JSON.toJSONString(code));
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(payee, profile.getStringExtra("userId"));

        String jid = Host.api("ROOM_ADD", "access_token", other.getString("accessToken"), "name", "币圈")
                .getJSONObject("data").getString("jid");
        code = new ScanCodeBean();
        code.setTag(QrCodeTag.SCAN_ROOM);
        code.setRoomId(jid);
        Intent chat = scan(JSON.toJSONString(code));
        assertEquals(MucChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(jid, chat.getStringExtra("userId"));
        // The scan itself joins the room: the scanner becomes its second member, and a local room
        // row is saved.
        assertEquals(me, Host.api("ROOM_GET", "roomId", jid).getJSONObject("data").getJSONArray("members").getJSONObject(1).getString("userId"));
        assertNotNull(FriendDao.getInstance().getFriend(me, jid));
        // Scanning the same room again still opens the chat, even though the scanner has already
        // joined.
        assertEquals(MucChatActivity.class.getName(), scan(JSON.toJSONString(code)).getComponent().getClassName());

        code.setRoomId(Host.api("ROOM_ADD", "access_token", other.getString("accessToken"), "name", "新群")
                .getJSONObject("data").getString("jid"));
        // The server ends the session while the app still holds the old token.
        Host.api("USER_LOGOUT", "access_token", MyApplication.getInstance().mAccessToken); // the session ends on the server
        // The join is refused, so no screen is started and scan returns null.
        assertNull(scan(JSON.toJSONString(code))); // the join is refused: no chat opens
        assertEquals("请先登录", toast());
        // A refused join saves no local room row.
        assertNull(FriendDao.getInstance().getFriend(me, code.getRoomId()));

        // A blank User stands for no login at all, which gives a different refusal message.
        MyApplication.getInstance().mLoginUser = new User();
        scan(JSON.toJSONString(code));
        assertEquals(page.getString(R.string.smjqqqxdl), toast());
    }

    @Test
    public void receiveCodesPayOrOpenTheTransfer() throws Exception {
        // A receive code with amount 0 opens the transfer screen with the payee filled in.
        Intent transfer = scan(receiveQr(QrCodeTag.SCAN_TB_NB, payee, 0));
        TransferActivity screen = Robolectric.buildActivity(TransferActivity.class, transfer).setup().get();
        assertEquals(Host.asset(payee, "USDT").getString("userCurrencyAddress"), screen.mBinding.etAddress.getText().toString());
        // The 100 USDT set up by newUser is shown as "100.0".
        assertEquals("100.0", screen.mBinding.tvYe.getText().toString());
        assertEquals(payee, transfer.getStringExtra("userId"));

        // A receive code with an amount pays directly; the pay password is entered instead of
        // opening a screen.
        startScan(receiveQr(QrCodeTag.SCAN_TB_NB, payee, 3));
        Host.payPassword("pay123");
        Host.toast("转账成功，3 USDT 已转给" + other.getString("nickName"));
        // The payee now holds 3 USDT.
        assertEquals("3", Host.asset(payee, "USDT").getString("balance"));

        // A SCAN_OUT code from this page is refused with a toast.
        scan(receiveQr(QrCodeTag.SCAN_OUT, payee, 0));
        assertEquals(page.getString(R.string.smfsbzcwbtb), toast());
        // A receive code for the scanner's own id is refused.
        scan(receiveQr(QrCodeTag.SCAN_TB_NB, me, 0));
        assertEquals(page.getString(R.string.bngzjzz), toast());
    }

    @Test
    public void mallUrlAndUnknownCodes() throws Exception {
        Intent mall = scan(receiveQr(QrCodeTag.SCAN_MALL_MARKET, payee, 0));
        CommonActivity host = Robolectric.buildActivity(CommonActivity.class, mall).setup().get();
        MallMarketOutFragment pay = (MallMarketOutFragment) host.getSupportFragmentManager().getFragments().get(0);
        assertEquals(Host.asset(payee, "USDT").getString("userCurrencyAddress"), pay.mBinding.etAddress.getText().toString());
        assertEquals("USDT", pay.mBinding.tvCoinName.getText().toString());
        pay.mBinding.etAmount.setText("50");
        assertEquals("50", pay.mBinding.etAmount.getText().toString());
        // For an amount of 50 the fee field shows 0.05.
        assertEquals("0.05", pay.mBinding.tvJyfy.getText().toString());

        scan("http://shop.example/pay");
        // A plain URL is not a recognised code and gets the same refusal as free text.
        assertEquals(page.getString(R.string.wfsb), toast());
        scan("hello");
        assertEquals(page.getString(R.string.wfsb), toast());
    }
}
