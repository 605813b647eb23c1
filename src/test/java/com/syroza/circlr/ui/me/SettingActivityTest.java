/*
 * Covers the settings screen and the screens it leads to. setUp gives every test a freshly
 * registered, logged-in user, and tearDown puts back the default locale and the server's version
 * code that some tests change. The rows test seeds a cache directory, a live room, a friend and a
 * chat message, then checks the cache size, the update hint, the three confirm-then-clear rows and
 * where each remaining row goes. Logout is tried against a failing request and then for real,
 * following it through the main screen, the XMPP service and the next launch. The skin, language
 * and chat background are checked for being saved and applied again.
 */
package com.syroza.circlr.ui.me;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syroza.binsky.utils.SPUtils;
import com.syroza.circlr.Host;
import com.syroza.circlr.MyApplication;
import com.syroza.circlr.R;
import com.syroza.circlr.bean.Friend;
import com.syroza.circlr.bean.message.ChatMessage;
import com.syroza.circlr.db.dao.ChatMessageDao;
import com.syroza.circlr.db.dao.FriendDao;
import com.syroza.circlr.helper.LoginHelper;
import com.syroza.circlr.sp.UserSp;
import com.syroza.circlr.ui.MainActivity;
import com.syroza.circlr.ui.SplashActivity;
import com.syroza.circlr.ui.account.FindPwdActivity;
import com.syroza.circlr.ui.account.LoginActivity;
import com.syroza.circlr.ui.message.ChatActivity;
import com.syroza.circlr.ui.tool.WebViewActivity;
import com.syroza.circlr.util.PreferenceUtils;
import com.syroza.circlr.view.UpdateActivity;
import com.syroza.circlr.xmpp.CoreService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings rows, logging out, skins, language and chat background. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final MyApplication app = MyApplication.getInstance();
    /**
     * Captured when the test object is built, before any test switches language, so tearDown can
     * restore it.
     */
    private final Locale system = Locale.getDefault();
    private String me, token;
    private SettingActivity screen;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        String phone = Host.newPhone();
        me = Host.register(phone, "secret1").getString("userId");
        Host.loginAs(phone, "secret1");
        token = app.mAccessToken;
    }

    @After
    public void tearDown() throws Exception {
        Locale.setDefault(system);
        // rowsShowAndDoTheirWork raises the server's version code to 36 to show the update marker.
        // Setting it back to 35 keeps later tests from seeing that newer version.
        Host.api("host/version", "verCode", "35");
    }

    /** Taps a row that asks first and confirms the question. */
    private void confirm(int row) {
        // These rows ask through a dialog shown by the fragment manager. Pending transactions are
        // executed so the dialog exists before it is looked up, and its left button is the one
        // that confirms.
        screen.findViewById(row).performClick();
        screen.getFragmentManager().executePendingTransactions();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left).performClick();
    }

    private String text(int id) {
        // Reads the current text of a TextView on the settings screen.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private Friend friend(String userId) {
        // Builds a friend of the test user with status 2 without storing it; callers store it when
        // the database needs it.
        Friend friend = new Friend();
        friend.setOwnerId(me);
        friend.setUserId(userId);
        friend.setStatus(2);
        return friend;
    }

    private Intent opens(int row) {
        // Each call takes the next started intent off the queue, so rows have to be tapped and
        // read one at a time.
        screen.findViewById(row).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void rowsShowAndDoTheirWork() throws Exception {
        // Version 36 is what makes the version row show the iv_new marker checked below.
        Host.api("host/version", "verCode", "36");
        // The two seeded files add up to 1500 + 100 = 1600 bytes, one of them in a subdirectory.
        // 1600 / 1024 = 1.5625, which is shown as 1.56KB, so the size is counted through nested
        // directories in units of 1024 with two decimals.
        File cache = new File(app.mAppDir);
        new File(cache, "sub").mkdirs();
        new FileOutputStream(new File(cache, "a.jpg")).write(new byte[1500]);
        new FileOutputStream(new File(cache, "sub/b.amr")).write(new byte[100]);
        // A second user opens a live room and the test user joins it, so the clear-live-history
        // row has server history to remove.
        String anchor = Host.register(Host.newPhone(), "secret2").getString("userId");
        String roomId = Host.api("host/liveroom", "userId", anchor, "status", "1").getJSONObject("data").getString("roomId");
        Host.api("JOIN_LIVE_ROOM", "access_token", token, "roomId", roomId);
        // A friend with one saved message gives the clear-chat row something to delete from both
        // the message table and the recent-chats list.
        FriendDao.getInstance().createOrUpdateFriend(friend(anchor));
        ChatMessage msg = new ChatMessage();
        msg.setPacketId("p1");
        msg.setFromUserId(anchor);
        msg.setContent("hi");
        ChatMessageDao.getInstance().saveNewSingleChatMessage(me, anchor, msg);

        screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1.56KB", text(R.id.cache_tv));
        // The version text arrives from a server call, so it is waited for rather than read
        // straight after setup.
        Host.waitFor(() -> screen.getString(R.string.str_yxbbl).equals(text(R.id.tv_version)));
        assertTrue(screen.findViewById(R.id.iv_new).isShown());
        screen.findViewById(R.id.rl_version).performClick();
        // The update screen is started for a result, with isFromSetting telling it where it was
        // opened from.
        Intent update = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        assertTrue(update.getBooleanExtra("isFromSetting", false));

        confirm(R.id.clear_cache_rl);
        Host.toast(screen.getString(R.string.clear_completed));
        assertEquals("0B", text(R.id.cache_tv));
        // Clearing also removes the nested directory, so app.mAppDir is left with no entries.
        assertEquals(0, cache.list().length);
        confirm(R.id.rl_clear_livehis);
        Host.toast("清除成功");
        // Live history counts as cleared only when the server itself returns an empty list for
        // this token.
        assertTrue(Host.api("GET_HISTORY", "access_token", token).getJSONArray("data").isEmpty());
        confirm(R.id.rl_cencel_chat);
        assertEquals(screen.getString(R.string.JXAlert_DeleteOK), ShadowToast.getTextOfLatestToast());
        assertTrue(ChatMessageDao.getInstance().searchChatMessageAll(me, anchor).isEmpty());
        assertTrue(FriendDao.getInstance().getNearlyFriendMsg(me).isEmpty());
        // Clearing chats sends the message-UI update broadcast, and it is the first broadcast
        // recorded in this test.
        assertEquals("com.syroza.circlr.action.msg_ui_update", shadowOf(app).getBroadcastIntents().get(0).getAction());

        // change_password_rl passes type 1; the same row is tapped again below, since opens
        // consumes one started intent per tap.
        assertEquals(1, opens(R.id.change_password_rl).getIntExtra("type", 0));
        // The push-message row asks through a platform AlertDialog. After its positive button,
        // running the main looper lets the system app-details settings screen be started.
        screen.findViewById(R.id.tuisongmsg).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
        // The two arrays are read in parallel, so each row must sit at the same index as the
        // screen it opens.
        int[] rows = {R.id.change_password_rl, R.id.skin_rl, R.id.switch_language, R.id.chat_back_rl, R.id.privacy_settting_rl, R.id.about_us_rl};
        Class<?>[] next = {FindPwdActivity.class, SkinStore.class, SwitchLanguage.class, ChangeChatBackActivity.class,
                PrivacySettingActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) assertEquals(next[i].getName(), opens(rows[i]).getComponent().getClassName());
        // The help row's intent is handed to a real WebViewActivity to see which page it actually
        // loads.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, opens(R.id.use_help_rl)).setup().get();
        assertEquals("http://www.help.example/", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void logOutEndsTheSession() throws Exception {
        // The XMPP service is created before logout so the test can see ACTION_LOGOUT reach it and
        // can destroy it at the end.
        CoreService service = Host.coreService();
        // A MainActivity is kept open because logout is expected to finish it and start the login
        // screen from it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        String url = app.getConfig().USER_LOGOUT;
        app.getConfig().USER_LOGOUT = "http://localhost:1/USER_LOGOUT"; // the request fails: told, and still logged in
        confirm(R.id.exit_btn);
        Host.toast("网络异常");
        assertFalse(screen.isFinishing());
        // The real URL is put back before the second confirm, which is what lets this logout go
        // through.
        app.getConfig().USER_LOGOUT = url;
        confirm(R.id.exit_btn);
        Host.waitFor(() -> screen.isFinishing()); // LogOutEvent
        // Logout is checked on both ends: the stored user is gone, isLoging is false, and the
        // server now refuses the old token with its log-in-first message.
        assertNull(UserSp.getInstance(screen).getUser());
        assertFalse(SPUtils.getInstance(screen).get("isLoging", true));
        assertEquals("请先登录", Host.api("updateLange", "access_token", token).getString("resultMsg"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Earlier starts may be in the list too, so only the most recent one is checked for the
        // logout action.
        List<Intent> started = shadowOf(app).getAllStartedServices();
        assertEquals(CoreService.ACTION_LOGOUT, started.get(started.size() - 1).getAction());
        // The server records a positive offlineTime once the user has gone offline there; the test
        // polls until it does.
        Host.waitFor(() -> Host.api("USER_GET_URL", "userId", me).getJSONObject("data").getIntValue("offlineTime") > 0);
        service.onDestroy();
        // the next start
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean checked(ListView list, int row) {
        // A row counts as checked when its check view is visible. Each row is built fresh by the
        // adapter in a throwaway parent, so the answer follows the adapter's current data and not
        // a drawn child.
        return list.getAdapter().getView(row, null, new FrameLayout(list.getContext())).findViewById(R.id.check).getVisibility() == View.VISIBLE;
    }

    @Test
    public void chosenSkinIsSavedAndAfterLogoutWorn() throws Exception {
        SkinStore skins = Robolectric.buildActivity(SkinStore.class).setup().get();
        ListView list = (ListView) skins.findViewById(R.id.lg_lv);
        // Skin 0 is checked by default. Picking position 3 stores 3 under Current_Skin and moves
        // the check mark off row 0.
        assertTrue(checked(list, 0));
        shadowOf(list).performItemClick(3);
        assertEquals(3, PreferenceUtils.getInt(skins, "Current_Skin", 0));
        assertTrue(checked(list, 3) && !checked(list, 0));
        // Changing the skin ends with a tip dialog. Confirming it finishes the skin screen, clears
        // the stored user and broadcasts LoginHelper.ACTION_LOGOUT, so the user must log in again
        // under the new skin.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(skins.getString(R.string.ghpfcg), ((TextView) tip.findViewById(R.id.tv_tip)).getText().toString());
        tip.findViewById(R.id.tv_tip_confirm).performClick();
        assertTrue(skins.isFinishing());
        assertNull(UserSp.getInstance(skins).getUser());
        assertEquals(LoginHelper.ACTION_LOGOUT, shadowOf(app).getBroadcastIntents().get(0).getAction());
        Host.waitFor(() -> Host.api("updateLange", "access_token", token).getIntValue("resultCode") == 0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A login screen built after the change must wear the red skin colour on its login button
        // background, its register button text and its title bar. The title bar is found two
        // parents above the centred title.
        int red = skins.getResources().getColor(R.color.app_skin_red);
        assertEquals(red, ((ColorDrawable) login.findViewById(R.id.login_btn).getBackground()).getColor());
        assertEquals(red, ((Button) login.findViewById(R.id.register_account_btn)).getCurrentTextColor());
        View titleBar = (View) login.findViewById(R.id.tv_title_center).getParent().getParent();
        assertEquals(red, ((ColorDrawable) titleBar.getBackground()).getColor());
    }

    private ImageView chatBackground() {
        // Builds a new chat each time it is called, so its chat_bg view shows whatever background
        // is saved at that moment.
        Intent intent = new Intent(app, ChatActivity.class).putExtra("friend", friend("100099"));
        return (ImageView) Robolectric.buildActivity(ChatActivity.class, intent).setup().get().findViewById(R.id.chat_bg);
    }

    @Test
    public void languageAndChatBackgroundAreKept() throws Exception {
        SwitchLanguage language = Robolectric.buildActivity(SwitchLanguage.class).setup().get();
        ListView list = (ListView) language.findViewById(R.id.lg_lv);
        assertEquals(2, list.getCheckedItemPosition()); // the system's en-US
        // Picking position 1 finishes the screen and stores big5 locally.
        shadowOf(list).performItemClick(1);
        assertTrue(language.isFinishing());
        assertEquals("big5", PreferenceUtils.getString(app, SwitchLanguage.LANGUAGE));
        // The choice is also sent to the server, which is polled until it reports big5.
        Host.waitFor(() -> "big5".equals(Host.api("USER_GET_URL", "userId", me).getJSONObject("data").getString("language")));
        Locale.setDefault(system); // a new process starts with the system's language
        // Re-running onCreate with the system locale back in place starts the app again. The list
        // then has to check position 1, so the saved choice is applied on start.
        app.onCreate();
        language = Robolectric.buildActivity(SwitchLanguage.class).setup().get();
        assertEquals(1, ((ListView) language.findViewById(R.id.lg_lv)).getCheckedItemPosition());

        // The service is created here and destroyed at the end, so it does not outlive this test.
        CoreService service = Host.coreService();
        File image = new File(app.getFilesDir(), "sea.png");
        // A 40x30 PNG written to internal files is the picture the gallery hands back.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(image));
        ChangeChatBackActivity back = Robolectric.buildActivity(ChangeChatBackActivity.class).setup().get();
        back.findViewById(R.id.select_album_btn).performClick();
        // The album button starts a pick for a result. Answering it with -1 (RESULT_OK) and the
        // file's URI is what saves the background.
        Intent pick = shadowOf(back).getNextStartedActivityForResult().intent;
        shadowOf(back).receiveResult(pick, -1, new Intent().setData(Uri.fromFile(image))); // the gallery's answer
        ImageView background = chatBackground();
        Host.waitFor(() -> background.getDrawable() != null);
        assertFalse(background.getDrawable() instanceof ColorDrawable); // the picture, not the error colour
        back = Robolectric.buildActivity(ChangeChatBackActivity.class).setup().get();
        // Reset clears the saved background, so a newly built chat shows no drawable at all.
        back.findViewById(R.id.reset_btn).performClick();
        assertNull(chatBackground().getDrawable());
        service.onDestroy();
    }
}
