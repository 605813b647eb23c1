/*
 * Test support for the Robolectric tests. It clears the app's process-wide singletons and XMPP
 * connections between tests, and runs the main looper until asynchronous HTTP and XMPP answers
 * arrive. It also calls the HTTP API and the XMPP server directly to set up users, wallets and
 * other phones. The static initializer records every connection Smack creates, so that
 * freshProcess can disconnect them later. waitFor is the loop that toast, payPassword and pickCoin
 * build on. A test usually calls freshProcess first, then register and loginAs, then coreService,
 * and only then builds screens that bind the service.
 */
package com.syroza.circlr;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.syroza.binsky.base.CommonActivity;
import com.syroza.binsky.ui.fragment.CoinListFragment;
import com.syroza.circlr.bean.LoginRegisterResult;
import com.syroza.circlr.bean.message.ChatMessage;
import com.syroza.circlr.helper.LoginHelper;
import com.syroza.circlr.util.ClickUtils;
import com.syroza.circlr.util.Md5Util;
import com.syroza.circlr.xmpp.CoreService;
import com.syroza.circlr.xmpp.XmppConnectionManager;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * What the tests do in Android's and the outside world's place: run the main looper until the
 * servers' answers arrive, call the API stand-in directly, and start every test with a fresh process.
 */
public final class Host {
    /**
     * The path given to api is appended to this base as is, so a path must not begin with a slash.
     */
    public static final String API = "http://api.service.example:8092/";
    /**
     * One client serves every api call, and each call runs synchronously on the test thread.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * The generator is unseeded, so phone numbers differ from run to run; a repeat is unlikely but
     * not ruled out.
     */
    private static final Random RANDOM = new Random();

    /**
     * For each class listed here, freshProcess nulls every static field whose type is the class
     * itself, so the next access builds a new instance. A name that is not on the classpath makes
     * Class.forName throw, and the whole reset fails.
     */
    private static final String[] SINGLETONS = {"com.syroza.circlr.sp.UserSp", "com.syroza.circlr.db.SQLiteHelper",
            "com.syroza.circlr.db.dao.ChatMessageDao", "com.syroza.circlr.db.dao.FriendDao",
            "com.syroza.circlr.db.dao.NewFriendDao", "com.syroza.circlr.db.dao.MyZanDao",
            "com.syroza.circlr.db.dao.RoomMemberDao", "com.syroza.circlr.xmpp.ListenerManager",
            "com.syroza.circlr.helper.AvatarHelper", "de.greenrobot.event.EventBus"};

    /** The XMPP connections of the running process (the app's and the tests' other phones). */
    private static final List<XMPPConnection> CONNECTIONS = new CopyOnWriteArrayList<XMPPConnection>();

    static {
        // The listener is registered once, when Host is first loaded, so connections created
        // before that are never recorded.
        XMPPConnection.addConnectionCreationListener(new ConnectionCreationListener() {
            @Override
            public void connectionCreated(XMPPConnection connection) {
                // The copy-on-write list lets freshProcess iterate over the connections while this
                // listener adds to them from whatever thread created a connection.
                CONNECTIONS.add(connection);
            }
        });
    }

    /**
     * Everything is static; no instance is ever made.
     */
    private Host() {
    }

    /** Android starts a test's app in a new process: drop the singletons an earlier test left. */
    public static void freshProcess() throws Exception {
        // Only fields typed exactly as the declaring class are cleared; other static state in
        // these classes survives between tests.
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    // The field is static, so the target object is null, and null is also the
                    // value written.
                    f.set(null, null);
                }
            }
        }
        // nor does a new process remember the last tap (ClickUtils ignores taps half a second apart)
        Field click = ClickUtils.class.getDeclaredField("lastClickTime");
        click.setAccessible(true);
        // With zero as the last tap time, the first tap in the next test is not dropped as a
        // double tap of the previous test's last one.
        click.setLong(null, 0);
        // and the old process's connections are gone
        for (XMPPConnection connection : CONNECTIONS) {
            // An already closed or broken connection may throw here; the reset ignores that and
            // carries on with the rest.
            try {
                connection.disconnect();
            } catch (Exception ignored) {
            }
        }
        // Clearing the list keeps the next freshProcess from disconnecting the same connections
        // again.
        CONNECTIONS.clear();
        // The manager's static state field survives the disconnects above, so it is reset by hand
        // as well.
        XmppConnectionManager.mCurrtState = 0;
    }

    /**
     * Runs the main looper, where HTTP and XMPP answers are delivered, until the condition holds; the
     * looper's clock moves on as real time does.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 20 seconds of wall time. The condition is tested before any looper run,
        // so one that already holds returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each round runs the tasks due in the next 20 ms of looper time. The sleep then lets
            // network threads make progress, which keeps looper time roughly in step with real
            // time.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the latest toast shows text. */
    public static void toast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Comparing as text.equals(...) means a missing toast (null) simply keeps the wait
                // going.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** POST on the API stand-in with key/value pairs in the form body; returns the answer's JSON. */
    public static JSONObject api(String path, String... keyValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // The arguments are read as key, value pairs. For example, ("a","1","b","2") adds a=1 and
        // b=2. An odd count throws ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.add(keyValues[i], keyValues[i + 1]);
        }
        // This is a blocking request. A body that is not a JSON object makes parseObject fail.
        return JSON.parseObject(HTTP.newCall(new Request.Builder().url(API + path).post(form.build()).build()).execute().body().string());
    }

    /** The user's pull on a pull-to-refresh list: down reloads, up loads the next page. */
    @SuppressWarnings("unchecked")
    public static void pull(PullToRefreshBase view, boolean down) throws Exception {
        // The listener is read from the view's private field by reflection. If the field is null,
        // the call below throws NullPointerException.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) f.get(view);
        if (down) {
            listener.onPullDownToRefresh(view);
        } else {
            listener.onPullUpToRefresh(view);
        }
    }

    /** What a scanner reads from the QR code an image view shows. */
    public static String qrText(ImageView view) throws Exception {
        // This cast requires the view to show a BitmapDrawable; any other drawable throws
        // ClassCastException.
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The pixels are copied as ARGB values in rows, with a stride equal to the width.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer turns the luminance into black and white. PURE_BARCODE tells the reader
        // the image holds only the code, with no perspective or noise to search through.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText(); // a drawn code, no photo
    }

    /** The camera scanner that the screen started reads text and answers the screen with it. */
    public static void scan(Activity screen, String text) {
        // This takes the intent the screen most recently started, so the screen must already have
        // opened the scanner.
        Intent started = Shadows.shadowOf(screen).getNextStartedActivity();
        // The text is passed to the scanner in the "result" extra. The scanner's result code and
        // intent are then handed back to the screen, as onActivityResult would receive them.
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class, started.putExtra("result", text)).create().get();
        Shadows.shadowOf(screen).receiveResult(started, Shadows.shadowOf(scanner).getResultCode(),
                Shadows.shadowOf(scanner).getResultIntent());
    }

    /** A China mobile number no test used before. */
    public static String newPhone() {
        // The random part is padded to 8 digits, so the number always has 11 digits. For example,
        // 1234 gives "13900001234".
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** Registers a user as the register screen does; returns the login data (userId, accessToken…). */
    public static JSONObject register(String phone, String password) throws Exception {
        // The password is sent as its MD5 digest, the same way loginAs sends it, so a user
        // registered here can log in with the same plain password. The area code is always 86.
        return api("USER_REGISTER", "telephone", phone, "areaCode", "86", "password", Md5Util.toMD5(password))
                .getJSONObject("data");
    }

    /** The user's wallet entry for coin: balance, price, fee rate and own receive address. */
    public static JSONObject asset(String userId, String coin) throws Exception {
        // Only the first entry of the data array is returned.
        return api("UserAsset", "userId", userId, "currencyId", coin).getJSONArray("data").getJSONObject(0);
    }

    /** A chain deposit of amount coin to the user's own receive address; returns that address. */
    public static String deposit(String userId, String coin, String amount) throws Exception {
        // The address is read from the wallet first so that the deposit goes to this user's own
        // receive address.
        String address = asset(userId, coin).getString("userCurrencyAddress");
        api("host/deposit", "address", address, "amount", amount);
        return address;
    }

    /** Types the payment password into the open password dialog and confirms it (null: cancels). */
    public static void payPassword(String password) throws Exception {
        // The wait lasts until a showing dialog contains the password field, so an unrelated
        // dialog on top does not count.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest != null && latest.isShowing() && latest.findViewById(R.id.et_password) != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null password taps cancel and returns without typing anything.
        if (password == null) {
            dialog.findViewById(R.id.tv_cancel).performClick();
            return;
        }
        ((EditText) dialog.findViewById(R.id.et_password)).setText(password);
        dialog.findViewById(R.id.tv_submit).performClick();
    }

    /** Answers the coin list (pick mode) the screen opened for a result by picking that coin. */
    public static void pickCoin(Activity screen, String coin) throws Exception {
        // This takes the latest intent started for a result, so the screen must have asked for the
        // coin list before this call.
        Intent pick = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        CommonActivity list = Robolectric.buildActivity(CommonActivity.class, pick).setup().get();
        // The first fragment of the list activity is taken to be the coin list.
        final CoinListFragment coins = (CoinListFragment) list.getSupportFragmentManager().getFragments().get(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait is for exactly three coins; if the server offers a different number,
                // this times out after 20 seconds.
                return coins.datas.size() == 3;
            }
        });
        int at = 0;
        while (!coin.equals(coins.datas.get(at).getCurrencyId())) at++;
        Thread.sleep(600); // the user's pause: ClickUtils ignores a tap within half a second of the last
        // The list view's positions run one ahead of the datas indices, hence at + 1.
        Shadows.shadowOf(coins.mBinding.slideList.getRefreshableView()).performItemClick(at + 1);
        // The coin list's result code and intent go back to the screen as its activity result.
        Shadows.shadowOf(screen).receiveResult(pick, Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
    }

    /** Logs in through the API and keeps the user as the login screen does (LoginHelper.setLoginUser). */
    public static void loginAs(String phone, String password) throws Exception {
        // The login sends the digest of the area code joined to the phone number, e.g. MD5 of
        // "8613900001234". The password digest is kept, because setLoginUser is given it as well.
        String digest = Md5Util.toMD5(password);
        JSONObject answer = api("USER_LOGIN", "telephone", Md5Util.toMD5("86" + phone), "areaCode", "86", "password", digest);
        ObjectResult<LoginRegisterResult> result = new ObjectResult<LoginRegisterResult>();
        result.setResultCode(answer.getIntValue("resultCode"));
        result.setData(answer.getObject("data", LoginRegisterResult.class));
        // The result is wrapped the way the login screen receives it, so that setLoginUser stores
        // the user in the same way.
        LoginHelper.setLoginUser(MyApplication.getInstance(), phone, digest, result);
    }

    /** Another phone of a user: a plain Smack client logged in as userId (XMPP password = MD5 of the password). */
    public static XMPPTCPConnection xmppClient(String userId, String password, String resource) throws Exception {
        // This is a plain connection on port 5222, with TLS switched off below.
        ConnectionConfiguration config = new ConnectionConfiguration("xmpp.service.example", 5222, "xmpp.service.example");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPTCPConnection connection = new XMPPTCPConnection(config);
        connection.connect();
        // The resource tells apart several sessions of one user; MainActivityTest passes "android"
        // to collide with the app's own session.
        connection.login(userId, Md5Util.toMD5(password), resource);
        return connection;
    }

    /** What the app on another phone sends to toUserId: a chat message of that type; returns its packet id. */
    public static String sendChat(XMPPConnection from, String fromUserId, String toUserId, int type, String content,
                                  int encrypt) throws Exception {
        ChatMessage m = new ChatMessage();
        m.setType(type);
        m.setContent(content);
        m.setFromUserId(fromUserId);
        m.setFromUserName(fromUserId);
        // The send time is in seconds, not milliseconds.
        m.setTimeSend(System.currentTimeMillis() / 1000);
        m.setIsEncrypt(encrypt);
        // A dash-free UUID gives 32 hex characters. It serves as both the ChatMessage id and the
        // XMPP packet id, so the two match on the receiving side.
        m.setPacketId(UUID.randomUUID().toString().replace("-", ""));
        Message x = new Message(toUserId + "@xmpp.service.example", Message.Type.chat);
        x.setPacketID(m.getPacketId());
        // The body carries the chat message as JSON.
        x.setBody(m.toJsonString(false));
        from.sendPacket(x);
        return m.getPacketId();
    }

    /** Creates CoreService as Android would, so that the screens binding it get its binder. */
    public static CoreService coreService() {
        MyApplication app = MyApplication.getInstance();
        CoreService service = Robolectric.buildService(CoreService.class).create().get();
        // After this, any bindService call for CoreService gets this service's binder. Call it
        // before building a screen that binds the service.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                service.onBind(null));
        return service;
    }
}
