/*
 * Drives UserInfoActivity under Robolectric against a running server. User A registers and logs in
 * through the app. User B is registered alongside and connected as a plain Smack client, whose
 * message collector plays B's phone. Each test opens a profile through open, taps buttons or the
 * title-bar menu, and then checks three sides together: what the screen shows (button text,
 * toasts, started activities), A's row in FriendDao, and the relation the server returns for
 * either token. setUp must end with A's CoreService authenticated, and tearDown closes both
 * connections before the next test starts a fresh process.
 */
package com.syroza.circlr.ui.circle;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.bean.message.NewFriendMessage;
import com.syroza.circlr.db.dao.FriendDao;
import com.syroza.circlr.ui.BaseQRCodeActivity;
import com.syroza.circlr.ui.MainActivity;
import com.syroza.circlr.ui.message.ChatActivity;
import com.syroza.circlr.ui.tool.SingleImagePreviewActivity;
import com.syroza.circlr.util.Md5Util;
import com.syroza.circlr.util.PreferenceUtils;
import com.syroza.circlr.util.TimeUtils;
import com.syroza.circlr.xmpp.CoreService;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A (this app) opens B's profile, adds B, remarks, mutes, blacklists, forgives and deletes B;
 * B's phone (a plain XMPP client) receives the friend events.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    /**
     * The single application instance; tests read A's token, logged-in user and server config from
     * it, and point its config at a dead address in one test.
     */
    private final MyApplication app = MyApplication.getInstance();
    /**
     * aToken is read from the app after loginAs, while bToken comes straight from the USER_LOGIN
     * answer, so B's side can be queried and configured through the API without the app.
     */
    private String aId, aToken, bId, bName, bToken;
    private CoreService service;
    private XMPPTCPConnection bPhone;
    /**
     * Collects every Message packet reaching B, whatever its sender; bGets filters it down to
     * friend events from A.
     */
    private PacketCollector bInbox;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        String phoneA = Host.newPhone(), phoneB = Host.newPhone();
        // Only A's id is kept here; A's token is taken from the app once loginAs has run.
        aId = Host.register(phoneA, "secretA").getString("userId");
        JSONObject b = Host.register(phoneB, "secretB");
        bId = b.getString("userId");
        bName = b.getString("nickName");
        // B's phone logs in where B is: the server keeps B's position
        bToken = Host.api("USER_LOGIN", "telephone", Md5Util.toMD5("86" + phoneB), "areaCode", "86", "password",
                Md5Util.toMD5("secretB"), "latitude", "39.9", "longitude", "116.4").getJSONObject("data").getString("accessToken");
        // A logs in through the app after B's API login, so app.mAccessToken ends up holding A's
        // token and not B's.
        Host.loginAs(phoneA, "secretA");
        aToken = app.mAccessToken;
        service = Host.coreService();
        // The XMPP login is given the MD5 of A's password, the same hash the API login sends.
        service.getmConnectionManager().login(aId, Md5Util.toMD5("secretA"));
        bPhone = Host.xmppClient(bId, "secretB", "phone");
        // The collector is created in setup, before any test action, so no friend event sent later
        // can arrive before B is listening.
        bInbox = bPhone.createPacketCollector(new PacketTypeFilter(Message.class));
        // Tests begin only once A's connection reports it is authenticated.
        Host.waitFor(() -> service.isAuthenticated());
    }

    @After
    public void tearDown() throws Exception {
        // B's connection is closed first, then A's service is destroyed, so neither outlives the
        // test.
        bPhone.disconnect();
        service.onDestroy();
    }

    /**
     * Opens a profile by user id and returns once data_load_view is gone, meaning the load has
     * finished; a null id opens A's own profile.
     */
    private UserInfoActivity open(String userId) throws Exception {
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(app, UserInfoActivity.class).putExtra("userId", userId)).setup().get();
        Host.waitFor(() -> a.findViewById(R.id.data_load_view).getVisibility() == View.GONE);
        return a;
    }

    private static String text(UserInfoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The button's text is how the tests read the relation the screen believes in, so they wait
     * for the text of a string resource.
     */
    private static void waitButton(UserInfoActivity a, int text) throws Exception {
        Host.waitFor(() -> a.getString(text).equals(text(a, R.id.next_step_btn)));
    }

    /**
     * Only the latest toast is compared, so an earlier toast with the same text can't satisfy a
     * later wait.
     */
    private void waitToast(int text) throws Exception {
        Host.waitFor(() -> app.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps an item of the right-icon menu. */
    private void menu(UserInfoActivity a, int item) {
        // The item is looked up in the most recent popup window, so it must belong to the menu
        // this click just opened.
        a.findViewById(R.id.iv_title_right).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    /** The type of the next friend event (5xx) from A that B's phone receives. */
    private int bGets() throws Exception {
        // A one-element array lets the lambda hand its result out.
        NewFriendMessage[] got = new NewFriendMessage[1];
        Host.waitFor(() -> {
            // Each pass drains the inbox until one match is found, so messages that don't match
            // are thrown away for good, and messages behind the match stay queued for the next
            // call.
            for (Message x; got[0] == null && (x = (Message) bInbox.pollResult()) != null; ) {
                NewFriendMessage m = new NewFriendMessage(x.getBody());
                // A type counts only if its hundreds digit is 5, e.g. 508 / 100 = 5 passes while a
                // type of 1 gives 0 and is skipped, and only if the sender is A.
                got[0] = m.getType() / 100 == 5 && aId.equals(m.getFromUserId()) ? m : null;
            }
            return got[0] != null;
        });
        return got[0].getType();
    }

    private static JSONObject relation(String token, String of) throws Exception {
        // The friends object of USER_GET_URL, seen from the token's owner; the tests expect null
        // when there is no relation.
        return Host.api("USER_GET_URL", "access_token", token, "userId", of).getJSONObject("data").getJSONObject("friends");
    }

    private static String started(UserInfoActivity a) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void profileLoadsAfterARetryAndUpdatesTheLocalFriend() throws Exception {
        // A local row with a different name and status 2 is stored before the profile opens, so
        // the test can see the server's answer overwrite it.
        Friend stale = new Friend();
        stale.setOwnerId(aId);
        stale.setUserId(bId);
        stale.setNickName("旧名字");
        stale.setStatus(2);
        FriendDao.getInstance().createOrUpdateFriend(stale);
        String url = app.getConfig().USER_GET_URL;
        // A URL pointing at an unreachable local port makes the first load fail and shows the
        // retry view.
        app.getConfig().USER_GET_URL = "http://localhost:1/USER_GET_URL";
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(app, UserInfoActivity.class).putExtra("userId", bId)).setup().get();
        // The retry view is the second child of data_load_view.
        View retry = ((FrameLayout) a.findViewById(R.id.data_load_view)).getChildAt(1);
        Host.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        // The real URL is restored before the tap, so only the retried request reaches the server.
        app.getConfig().USER_GET_URL = url;
        retry.performClick();
        // With no relation on the server the button offers to add a friend, and the stale local
        // row is rewritten with B's name and status 0.
        waitButton(a, R.string.JX_AddFriend);
        assertEquals(bName, text(a, R.id.name_tv));
        assertEquals(a.getString(R.string.sex_man), text(a, R.id.sex_tv));
        assertEquals(bName, FriendDao.getInstance().getFriend(aId, bId).getNickName());
        assertEquals(0, FriendDao.getInstance().getFriend(aId, bId).getStatus());

        // own profile, as the server holds it: no button, and no known position
        UserInfoActivity mine = open(null);
        assertEquals(app.mLoginUser.getNickName(), text(mine, R.id.name_tv));
        assertEquals(a.getString(R.string.sex_man), text(mine, R.id.sex_tv));
        // The expected birthday is formatted with the same TimeUtils call the screen uses, from
        // the value the server holds for A.
        assertEquals(TimeUtils.sk_time_s_long_2_str(Host.api("USER_GET_URL", "userId", aId).getJSONObject("data")
                .getLongValue("birthday")), text(mine, R.id.birthday_tv));
        assertEquals(View.GONE, mine.findViewById(R.id.next_step_btn).getVisibility());
        // A's own profile has no known position, so tapping location only shows a toast.
        mine.findViewById(R.id.look_location_rl).performClick();
        assertEquals(a.getString(R.string.this_friend_not_open_position), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void directFriendThenMessageAvatarQrLocationAndMoments() throws Exception {
        // With friendsVerify at 0, B accepts at once: A's tap yields event 508 and status 2 on
        // both sides, whereas the default setting in the next test yields 500.
        Host.api("USER_SET_PRIVACY_SETTING", "access_token", bToken, "friendsVerify", "0");
        UserInfoActivity a = open(bId);
        a.findViewById(R.id.next_step_btn).performClick();
        // B's event is checked before the toast and the button change.
        assertEquals(508, bGets());
        waitToast(R.string.JX_AddSuccess);
        waitButton(a, R.string.JXUserInfoVC_SendMseeage);
        assertEquals(2, FriendDao.getInstance().getFriend(aId, bId).getStatus());
        assertEquals(2, relation(bToken, aId).getIntValue("status"));

        a.findViewById(R.id.next_step_btn).performClick();
        // The chat screen is given the Friend itself as a serializable extra.
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bId, ((Friend) chat.getSerializableExtra("friend")).getUserId());
        a.findViewById(R.id.avatar_img).performClick();
        assertEquals(SingleImagePreviewActivity.class.getName(), started(a));
        a.findViewById(R.id.erweima).performClick();
        assertEquals(BaseQRCodeActivity.class.getName(), started(a));
        a.findViewById(R.id.look_location_rl).performClick();
        // The map screen is built from the intent the profile started, to check that it shows B's
        // name with the coordinates B sent when logging in during setUp.
        BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, shadowOf(a).getNextStartedActivity())
                .setup().get();
        assertEquals(bName + "\n39.9, 116.4", ((TextView) map.findViewById(R.id.location_tv)).getText().toString());
        a.findViewById(R.id.look_bussic_cicle_rl).performClick();
        Intent circle = shadowOf(a).getNextStartedActivity();
        assertEquals(BusinessCircleActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals(bId, circle.getStringExtra("userId"));
    }

    @Test
    public void friendRequestWaitsForVerificationAndARefusedOneFails() throws Exception {
        // B keeps the default privacy setting, so the request waits for verification: B gets 500,
        // and A's relation stays at status 1.
        UserInfoActivity a = open(bId);
        a.findViewById(R.id.next_step_btn).performClick();
        assertEquals(500, bGets());
        waitToast(R.string.JXAlert_SayHiOK);
        assertEquals(1, relation(aToken, bId).getIntValue("status"));

        JSONObject c = Host.register(Host.newPhone(), "secretC");
        // C sets allowAtt to 0, so A's request is refused and the server records no relation at
        // all.
        Host.api("USER_SET_PRIVACY_SETTING", "access_token", c.getString("accessToken"), "allowAtt", "0");
        UserInfoActivity toC = open(c.getString("userId"));
        Thread.sleep(600); // ClickUtils takes no second tap within half a second
        toC.findViewById(R.id.next_step_btn).performClick();
        waitToast(R.string.add_attention_failed);
        assertNull(relation(aToken, c.getString("userId")));
    }

    /** A and B are friends, on the server and on A's phone; A has B's profile open. */
    private UserInfoActivity friendsProfile() throws Exception {
        // Builds the friendship through the API and the local DAO rather than the UI, so the
        // profile opens showing the send-message button.
        Host.api("USER_SET_PRIVACY_SETTING", "access_token", bToken, "friendsVerify", "0");
        Host.api("FRIENDS_ATTENTION_ADD", "access_token", aToken, "toUserId", bId);
        Friend f = new Friend();
        f.setOwnerId(aId);
        f.setUserId(bId);
        f.setNickName(bName);
        f.setStatus(2);
        FriendDao.getInstance().createOrUpdateFriend(f);
        UserInfoActivity a = open(bId);
        waitButton(a, R.string.JXUserInfoVC_SendMseeage);
        return a;
    }

    @Test
    public void remarkMuteBlacklistForgiveAndDelete() throws Exception {
        UserInfoActivity a = friendsProfile();

        menu(a, R.id.set_remark_nameS);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("老同学");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> "老同学".equals(text(a, R.id.rename_tv)));
        // the profile reloads after the remark and keeps it
        Host.waitFor(() -> a.findViewById(R.id.data_load_view).getVisibility() == View.GONE);
        assertEquals("老同学", FriendDao.getInstance().getFriend(aId, bId).getRemarkName());
        // The remark is checked in both places, in the local row and on the server.
        assertEquals("老同学", relation(aToken, bId).getString("remarkName"));

        // do not disturb
        String key = "MIAN_DR" + bId + aId;
        a.findViewById(R.id.mSbEncrypt).performClick();
        // Switching on stores true locally and sets offlineNoPushMsg to 1 on the server.
        Host.waitFor(() -> PreferenceUtils.getBoolean(app, key, false));
        assertEquals(1, relation(aToken, bId).getIntValue("offlineNoPushMsg"));
        a.findViewById(R.id.mSbEncrypt).performClick();
        // Passing true as the default means a missing key never satisfies this wait; only a stored
        // false does.
        Host.waitFor(() -> !PreferenceUtils.getBoolean(app, key, true));

        menu(a, R.id.add_blacklist);
        // Adding to the blacklist asks for confirmation first; removing it, below, goes straight
        // through.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(507, bGets());
        waitToast(R.string.add_blacklist_succ);
        waitButton(a, R.string.REMOVE);
        // Locally B's status becomes -1, and on B's side the server flags isBeenBlack.
        assertEquals(-1, FriendDao.getInstance().getFriend(aId, bId).getStatus());
        assertEquals(1, relation(bToken, aId).getIntValue("isBeenBlack"));

        menu(a, R.id.remove_blacklist);
        assertEquals(509, bGets());
        waitToast(R.string.REMOVE_BLACKLIST);
        waitButton(a, R.string.JXUserInfoVC_SendMseeage);
        assertEquals(2, FriendDao.getInstance().getFriend(aId, bId).getStatus());

        // Deleting asks nothing: B gets 505, the row is gone on both sides, the activity finishes
        // and MainActivity is started.
        menu(a, R.id.delete_tv);
        assertEquals(505, bGets());
        waitToast(R.string.JXAlert_DeleteOK);
        assertTrue(a.isFinishing());
        assertNull(FriendDao.getInstance().getFriend(aId, bId));
        assertNull(relation(bToken, aId));
        assertEquals(MainActivity.class.getName(), started(a));
    }

    @Test
    public void deleteAndBlacklistRefusedByTheServerChangeNothing() throws Exception {
        UserInfoActivity a = friendsProfile();
        Host.api("USER_LOGOUT", "access_token", aToken); // the session ends on the server
        menu(a, R.id.delete_tv);
        // With A's session ended the delete fails, so the profile stays open.
        waitToast(R.string.schysb);
        assertFalse(a.isFinishing());
        menu(a, R.id.add_blacklist);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast(R.string.add_blacklist_fail);
        // The failed blacklist leaves the local status at 2.
        assertEquals(2, FriendDao.getInstance().getFriend(aId, bId).getStatus());
        assertNull(bInbox.pollResult()); // B's phone was told nothing
    }
}
