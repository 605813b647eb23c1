package com.syroza.circlr;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syroza.circlr.bean.LoginRegisterResult;
import com.syroza.circlr.helper.LoginHelper;
import com.syroza.circlr.util.Md5Util;
import com.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * What the tests do in Android's and the outside world's place: run the main looper until the
 * servers' answers arrive, call the API stand-in directly, and start every test with a fresh process.
 */
public final class Host {
    public static final String API = "http://api.service.example:8092/";
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Random RANDOM = new Random();

    private static final String[] SINGLETONS = {"com.syroza.circlr.sp.UserSp", "com.syroza.circlr.db.SQLiteHelper",
            "com.syroza.circlr.db.dao.ChatMessageDao", "com.syroza.circlr.db.dao.FriendDao",
            "com.syroza.circlr.db.dao.NewFriendDao", "com.syroza.circlr.db.dao.MyZanDao",
            "com.syroza.circlr.db.dao.RoomMemberDao", "com.syroza.circlr.xmpp.ListenerManager",
            "com.syroza.circlr.helper.AvatarHelper"};

    private Host() {
    }

    /** Android starts a test's app in a new process: drop the singletons an earlier test left. */
    public static void freshProcess() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /**
     * Runs the main looper, where HTTP and XMPP answers are delivered, until the condition holds; the
     * looper's clock moves on as real time does.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** GET on the API stand-in with key/value pairs; returns the answer's JSON. */
    public static JSONObject api(String path, String... keyValues) throws Exception {
        HttpUrl.Builder url = HttpUrl.parse(API + path).newBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            url.addQueryParameter(keyValues[i], keyValues[i + 1]);
        }
        return JSON.parseObject(HTTP.newCall(new Request.Builder().url(url.build()).build()).execute().body().string());
    }

    /** A China mobile number no test used before. */
    public static String newPhone() {
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** Registers a user as the register screen does; returns the login data (userId, accessToken…). */
    public static JSONObject register(String phone, String password) throws Exception {
        return api("USER_REGISTER", "telephone", phone, "areaCode", "86", "password", Md5Util.toMD5(password))
                .getJSONObject("data");
    }

    /** Logs in through the API and keeps the user as the login screen does (LoginHelper.setLoginUser). */
    public static void loginAs(String phone, String password) throws Exception {
        String digest = Md5Util.toMD5(password);
        JSONObject answer = api("USER_LOGIN", "telephone", Md5Util.toMD5("86" + phone), "areaCode", "86", "password", digest);
        ObjectResult<LoginRegisterResult> result = new ObjectResult<LoginRegisterResult>();
        result.setResultCode(answer.getIntValue("resultCode"));
        result.setData(answer.getObject("data", LoginRegisterResult.class));
        LoginHelper.setLoginUser(MyApplication.getInstance(), phone, digest, result);
    }
}
