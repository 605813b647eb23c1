// Stand-in for the app's API server: every endpoint the app's AppConfig names, the host calls
// (/host/...) that play the world outside the app, and the files it serves. All answers are
// computed from the kept state (State.java) and prosody's message archive.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import server.Main.Part;
import server.Main.Raw;
import server.Main.Req;
import server.State.*;

import javax.imageio.ImageIO;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.*;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static server.Main.obj;

public class Api {
    static final String DOMAIN = "xmpp.service.example", MUC = "muc." + DOMAIN;
    static final String API = "http://api.service.example:8092/", UP = "http://api.service.example:8086/",
            AVATAR = "http://api.service.example:8088/";
    final File dir, files, avatars, stateFile, db;
    final String cfg;
    final SecureRandom rnd = new SecureRandom();
    State s;

    Api(File dir, String cfg) throws Exception {
        this.dir = dir;
        this.cfg = cfg;
        File api = new File(dir, "api");
        files = new File(api, "files");
        avatars = new File(api, "avatars");
        files.mkdirs();
        avatars.mkdirs();
        stateFile = new File(api, "state.json");
        db = new File(dir, "prosody/prosody.sqlite");
        s = Main.load(stateFile);
        if (s == null) s = fresh();
    }

    State fresh() {
        State n = new State();
        coin(n, "BTC", "65000.00", "0.001", 0xF7931A);
        coin(n, "ETH", "3500.00", "0.002", 0x627EEA);
        coin(n, "USDT", "1.00", "0.001", 0x26A17B);
        String[] g = {"玫瑰", "1", "棒棒糖", "2", "啤酒", "5", "蛋糕", "10", "鲜花", "20", "钻戒", "52", "跑车", "100",
                "游艇", "200", "火箭", "500", "城堡", "1000"};
        for (int i = 0; i < g.length; i += 2) {
            Gift x = new Gift();
            x.giftId = String.valueOf(i / 2 + 1);
            x.name = g[i];
            x.price = g[i + 1];
            x.color = Color.HSBtoRGB(i / 20f, 0.6f, 0.9f);
            n.gifts.add(x);
        }
        n.version.putAll(obj("verCode", 35, "verName", "1.2.5", "verInfo", "当前版本", "up", false,
                "verUrl", API + "download/circlr.apk"));
        n.wxKey = hex(16);
        return n;
    }

    void coin(State n, String id, String price, String fee, int color) {
        Coin c = new Coin();
        c.currencyId = id;
        c.price = price;
        c.feeRote = fee;
        c.color = color;
        n.coins.put(id, c);
    }

    synchronized Object handle(Req r) throws Exception {
        String path = r.path, last = new File(path).getName();
        if (path.startsWith("/files/")) return Main.file(new File(files, last));
        if (path.matches("/avatar/[ot]/[^/]+")) return Main.file(new File(avatars, path.charAt(8) + "_" + last));
        if (path.startsWith("/coin/") && s.coins.containsKey(last.replace(".png", "")))
            return png(icon(last.replace(".png", ""), s.coins.get(last.replace(".png", "")).color));
        if (path.startsWith("/gift/"))
            for (Gift g : s.gifts) if ((g.giftId + ".png").equals(last)) return png(icon(g.name, g.color));
        if (path.equals("/download/circlr.apk")) return apk();
        String n = path.substring(1);
        Object out = n.startsWith("host/") ? host(n.substring(5), r) : api(n, r);
        Main.save(s, stateFile);
        return out;
    }

    // ---------------------------------------------------------------- envelope and helpers

    static JSONObject res(int code, String msg, Object data) {
        return obj("resultCode", code, "resultMsg", msg, "data", data);
    }

    static JSONObject ok(Object data) {
        return res(1, "成功", data);
    }

    static JSONObject ok(Object data, String msg) {
        return res(1, msg, data);
    }

    static JSONObject fail(String msg) {
        return res(0, msg, null);
    }

    static final JSONObject NO_LOGIN = fail("请先登录");

    User me(Req r) {
        String uid = s.tokens.get(r.get("access_token"));
        return uid == null ? null : s.users.get(uid);
    }

    long now() {
        return System.currentTimeMillis();
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(rnd.nextInt(10));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static int num(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static <T> List<T> page(List<T> l, int from, int size) {
        if (size <= 0) size = 20;
        from = Math.max(0, from);
        return new ArrayList<>(l.subList(Math.min(l.size(), from * size), Math.min(l.size(), from * size + size)));
    }

    User byPhone(String area, String phone) {
        for (User u : s.users.values())
            if (u.phone.equals(phone) && (area.isEmpty() || area.equals(u.areaCode))) return u;
        return null;
    }

    User byAddress(String a) {
        for (User u : s.users.values()) if (!a.isEmpty() && u.address.containsValue(a)) return u;
        return null;
    }

    Rel rel(String from, String to, boolean create) {
        Rel x = s.rels.get(from + ">" + to);
        if (x == null && create) s.rels.put(from + ">" + to, x = new Rel());
        return x;
    }

    int status(String from, String to) {
        Rel x = rel(from, to, false);
        return x == null ? 0 : x.status;
    }

    /** Runs prosodyctl with the same config and data dir as the running prosody. */
    boolean prosody(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("prosodyctl", "--config", cfg));
        cmd.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        pb.environment().put("CIRCLR_DATA", dir.getPath());
        // the running prosody may hold its SQLite database for a moment: try again
        for (int attempt = 1; ; attempt++) {
            Process p = pb.start();
            String out = new String(Main.readAll(p.getInputStream()), StandardCharsets.UTF_8);
            if (p.waitFor() == 0) return true;
            System.out.println("prosodyctl " + args[0] + " failed: " + out);
            if (attempt == 5 || !out.contains("locked")) return false;
            Thread.sleep(200L * attempt);
        }
    }

    // ---------------------------------------------------------------- JSON shapes

    JSONObject login(User u) {
        String token = hex(16);
        s.tokens.put(token, u.userId);
        u.onlinestate = 1;
        JSONObject o = user(u, null);
        o.put("accessToken", token);
        o.put("expiresIn", 604800);
        return ok(o, "登录成功");
    }

    JSONObject user(User t, User me) {
        return obj("userId", t.userId, "nickName", t.nickName, "telephone", t.areaCode + t.phone, "sex", t.sex,
                "birthday", t.birthday, "provinceId", t.provinceId, "cityId", t.cityId, "userType", t.userType,
                "onlinestate", t.onlinestate, "offlineTime", t.offlineTime, "language", t.language,
                "friends", me == null ? null : friends(me.userId, t.userId),
                "loginLog", obj("latitude", t.latitude, "longitude", t.longitude));
    }

    /** The relation of a to b as the app's AttentionUser, or null when there is none. */
    JSONObject friends(String a, String b) {
        Rel x = rel(a, b, false), y = rel(b, a, false);
        if (a.equals(b) || (x == null || x.status == 0 && x.blacklist == 0) && (y == null || y.blacklist == 0)) return null;
        return obj("userId", a, "toUserId", b, "status", x == null ? 0 : x.status, "blacklist", x == null ? 0 : x.blacklist,
                "isBeenBlack", y == null ? 0 : y.blacklist, "offlineNoPushMsg", x == null ? 0 : x.offlineNoPushMsg,
                "remarkName", x == null ? null : x.remarkName);
    }

    JSONObject room(Room m) {
        JSONArray members = new JSONArray();
        for (String id : m.members)
            if (s.users.containsKey(id)) members.add(obj("userId", id, "nickName", s.users.get(id).nickName));
        return obj("id", m.id, "jid", m.jid, "name", m.name, "desc", m.desc, "userId", m.userId,
                "showRead", m.showRead, "createTime", m.createTime, "members", members);
    }

    Room findRoom(String idOrJid) {
        for (Room m : s.rooms.values()) if (m.id.equals(idOrJid) || m.jid.equals(idOrJid)) return m;
        return null;
    }

    JSONObject moment(Moment m) {
        JSONArray praises = new JSONArray();
        for (String uid : m.praises)
            praises.add(obj("praiseId", m.messageId + "_" + uid, "userId", uid, "nickName", s.users.get(uid).nickName));
        return obj("messageId", m.messageId, "userId", m.userId, "nickName", s.users.get(m.userId).nickName,
                "body", obj("text", m.text), "count", obj("praise", m.praises.size()), "praises", praises, "time", m.time);
    }

    JSONObject coinOf(User u, Coin c) {
        return obj("currencyId", c.currencyId, "balance", bal(u, c.currencyId).toPlainString(), "price", c.price,
                "feeRote", c.feeRote, "userCurrencyAddress", u.address.get(c.currencyId),
                "photo_url", API + "coin/" + c.currencyId + ".png");
    }

    JSONObject live(Live l, User me, long accessTime) {
        User owner = s.users.get(l.userId);
        return obj("roomId", l.roomId, "userId", Long.parseLong(l.userId), "nickName", owner == null ? "" : owner.nickName,
                "name", l.name, "notice", l.notice, "url", "rtmp://api.service.example/live/" + l.roomId, "jid", l.jid,
                "isGiveGift", l.isGiveGift, "status", l.status, "isBan", me != null && l.banned.contains(me.userId) ? 1 : 0,
                "accessTime", accessTime, "attention", me != null && s.follows.contains(me.userId + ">" + l.userId) ? "1" : "0");
    }

    // ---------------------------------------------------------------- money

    BigDecimal bal(User u, String coin) {
        String v = u.balance.get(coin);
        return v == null ? BigDecimal.ZERO : new BigDecimal(v);
    }

    void add(User u, String coin, BigDecimal d) {
        u.balance.put(coin, bal(u, coin).add(d).stripTrailingZeros().toPlainString());
    }

    static BigDecimal amount(String v) {
        try {
            BigDecimal d = new BigDecimal(v.trim()).setScale(8, RoundingMode.DOWN);
            return d.signum() > 0 ? d : null;
        } catch (Exception e) {
            return null;
        }
    }

    boolean payOk(User u, String md5) {
        return u.password.equalsIgnoreCase(md5);
    }

    void ledger(User u, String coin, String kind, BigDecimal amount, BigDecimal fee, String address, String desc) {
        Led l = new Led();
        l.id = ++s.seq;
        l.userId = u.userId;
        l.currencyId = coin;
        l.kind = kind;
        l.amount = amount.stripTrailingZeros().toPlainString();
        l.fee = fee.stripTrailingZeros().toPlainString();
        l.address = address;
        l.description = desc;
        l.order = "T" + l.id + hex(4);
        l.time = now();
        s.ledger.add(0, l);
    }

    String newAddress(String coin) {
        if (!coin.equals("BTC")) return "0x" + hex(20);
        String b58 = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
        StringBuilder sb = new StringBuilder("1");
        for (int i = 0; i < 33; i++) sb.append(b58.charAt(rnd.nextInt(b58.length())));
        return sb.toString();
    }

    /** Debits the caller for a payment (transfer, withdrawal, mall, red packet, gift): checks shared by all. */
    Object pay(User me, Req r, String amountKey, boolean withFee) {
        if (me == null) return NO_LOGIN;
        if (!payOk(me, r.get("password"))) return fail("支付密码错误");
        Coin c = s.coins.get(r.get("currencyId"));
        if (c == null) return fail("请选择币种");
        BigDecimal a = amount(r.get(amountKey));
        if (a == null) return fail("金额不正确");
        BigDecimal fee = withFee ? a.multiply(new BigDecimal(c.feeRote)).setScale(8, RoundingMode.UP) : BigDecimal.ZERO;
        if (bal(me, c.currencyId).compareTo(a.add(fee)) < 0) return fail("余额不足");
        return new BigDecimal[]{a, fee};
    }

    // ---------------------------------------------------------------- app endpoints

    Object api(String n, Req r) throws Exception {
        User me = me(r);
        switch (n) {
            case "config":
                return ok(obj("apiUrl", API, "uploadUrl", UP, "downloadAvatarUrl", AVATAR, "xmppHost", DOMAIN,
                        "xmppDomain", DOMAIN, "fundsNf", s.fundsNf));
            case "UpDataVersion":
                return ok(s.version);

            // accounts
            case "USER_LOGIN": {
                User u = null;
                for (User x : s.users.values())
                    if (md5(x.areaCode + x.phone).equalsIgnoreCase(r.get("telephone"))) u = x;
                if (u == null) return fail("该手机号尚未注册");
                if (!u.password.equalsIgnoreCase(r.get("password"))) return fail("密码错误");
                if (!r.get("latitude").isEmpty()) u.latitude = Double.parseDouble(r.get("latitude"));
                if (!r.get("longitude").isEmpty()) u.longitude = Double.parseDouble(r.get("longitude"));
                if (!r.get("language_before").isEmpty()) u.language = r.get("language_before");
                return login(u);
            }
            case "USER_REGISTER": {
                String phone = r.get("telephone"), area = r.get("areaCode").isEmpty() ? "86" : r.get("areaCode");
                if (phone.isEmpty() || r.get("password").isEmpty()) return fail("手机号和密码不能为空");
                if (byPhone(area, phone) != null) return fail("该手机号已注册");
                int id = 100001;
                for (String k : s.users.keySet()) id = Math.max(id, num(k, 0) + 1);
                User u = new User();
                u.userId = String.valueOf(id);
                u.phone = phone;
                u.areaCode = area;
                u.password = r.get("password");
                u.nickName = r.get("nickName").isEmpty() ? phone : r.get("nickName");
                u.createTime = now();
                u.birthday = u.createTime / 1000;
                for (String c : s.coins.keySet()) {
                    u.balance.put(c, "0");
                    u.address.put(c, newAddress(c));
                }
                if (!prosody("register", u.userId, DOMAIN, u.password)) return fail("注册失败，聊天账号创建失败");
                s.users.put(u.userId, u);
                return login(u);
            }
            case "VERIFY_TELEPHONE":
                return byPhone(r.get("areaCode"), r.get("telephone")) != null ? fail("该手机号已注册") : ok(null, "该手机号可以注册");
            case "SEND_AUTH_CODE": {
                if (r.get("telephone").isEmpty()) return fail("请输入手机号");
                String code = digits(6);
                s.smsCodes.put(r.get("telephone"), code);
                System.out.println("SMS to +" + r.get("areaCode") + " " + r.get("telephone") + ": " + code);
                return ok(obj(), "验证码已发送"); // the code goes to the phone by SMS only; checkSmsCode and the reset check it
            }
            case "checkSmsCode":
                return !r.get("code").isEmpty() && r.get("code").equals(s.smsCodes.get(r.get("phone")))
                        ? ok(null, "验证成功") : fail("验证码不正确");
            case "USER_GETCODE_IMAGE": {
                String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789", code = "";
                for (int i = 0; i < 4; i++) code += chars.charAt(rnd.nextInt(chars.length()));
                s.imageCodes.put(r.get("telephone"), code);
                return png(captcha(code));
            }
            case "updateLange":
                if (me == null) return NO_LOGIN;
                me.language = r.get("language_before");
                return ok(null);
            case "USER_LOGOUT": {
                User u = me;
                for (User x : s.users.values()) if (u == null && md5(x.phone).equalsIgnoreCase(r.get("telephone"))) u = x;
                if (u == null) return fail("用户不存在");
                s.tokens.remove(r.get("access_token"));
                u.onlinestate = 0;
                return ok(null, "已退出登录");
            }
            case "OFFLINE_TIME":
                for (User x : s.users.values())
                    if ((x.areaCode + x.phone).equals(r.get("phone"))) {
                        x.offlineTime = num(r.get("offlineTime"), (int) (now() / 1000));
                        x.onlinestate = 0;
                        return ok(null);
                    }
                return fail("用户不存在");
            case "USER_PASSWORD_RESET": {
                User u = byPhone(r.get("areaCode"), r.get("telephone"));
                if (u == null) return fail("该手机号尚未注册");
                if (r.get("randcode").isEmpty() || !r.get("randcode").equals(s.smsCodes.get(u.phone))) return fail("验证码不正确");
                if (r.get("newPassword").isEmpty()) return fail("请输入新密码");
                if (!prosody("register", u.userId, DOMAIN, r.get("newPassword"))) return fail("修改失败");
                u.password = r.get("newPassword");
                s.smsCodes.remove(u.phone);
                return ok(null, "密码修改成功");
            }

            // profile, friends, privacy, contacts
            case "USER_GET_URL": {
                User t = s.users.get(r.get("userId"));
                return t == null ? fail("用户不存在") : ok(user(t, me));
            }
            case "USER_SEARCH": {
                if (me == null) return NO_LOGIN;
                String k = r.get("keyword");
                JSONArray out = new JSONArray();
                for (User u : s.users.values())
                    if (u != me && !k.isEmpty() && (u.nickName.contains(k) || u.phone.equals(k) || (u.areaCode + u.phone).equals(k)))
                        out.add(user(u, me));
                return ok(out);
            }
            case "FRIENDS_ATTENTION_ADD": {
                if (me == null) return NO_LOGIN;
                User t = r.get("toUserId").isEmpty() ? byPhone("", r.get("phone")) : s.users.get(r.get("toUserId"));
                Rel back = t == null ? null : rel(t.userId, me.userId, false), mine = t == null ? null : rel(me.userId, t.userId, false);
                if (t == null || t == me) return res(0, "不能添加该用户", obj("type", 5));
                if (back != null && back.blacklist == 1) return res(0, "对方已将你拉黑", obj("type", 5));
                if (mine != null && mine.blacklist == 1) return res(0, "请先将对方移出黑名单", obj("type", 5));
                if (t.allowAtt != 1) return res(0, "对方不允许被关注", obj("type", 5));
                int type;
                if (mine != null && mine.status == 2) type = 2;
                else if (back != null && back.status == 1) type = 4;
                else if (t.friendsVerify == 1) type = mine != null && mine.status == 1 ? 3 : 1;
                else type = 2;
                rel(me.userId, t.userId, true).status = type == 1 || type == 3 ? 1 : 2;
                if (type == 2 || type == 4) rel(t.userId, me.userId, true).status = 2;
                return ok(obj("type", type, "toUserId", t.userId), type == 1 || type == 3 ? "已发送好友验证" : "已成为好友");
            }
            case "FRIENDS_REMARK":
            case "FRIENDS_NOPULL_MSG":
            case "FRIENDS_BLACKLIST_ADD":
            case "FRIENDS_BLACKLIST_DELETE":
            case "FRIENDS_DELETE": {
                if (me == null) return NO_LOGIN;
                String to = r.get("toUserId");
                if (!s.users.containsKey(to) || to.equals(me.userId)) return fail("用户不存在");
                Rel x = rel(me.userId, to, true);
                if (n.equals("FRIENDS_REMARK")) x.remarkName = r.get("remarkName");
                if (n.equals("FRIENDS_NOPULL_MSG")) x.offlineNoPushMsg = num(r.get("offlineNoPushMsg"), 0);
                if (n.equals("FRIENDS_BLACKLIST_ADD")) {
                    x.status = -1;
                    x.blacklist = 1;
                    Rel y = rel(to, me.userId, false);
                    if (y != null && y.status > 0) y.status = 0;
                }
                if (n.equals("FRIENDS_BLACKLIST_DELETE")) {
                    x.blacklist = 0;
                    x.status = 2;
                    rel(to, me.userId, true).status = 2;
                }
                if (n.equals("FRIENDS_DELETE")) {
                    for (String k : new String[]{me.userId + ">" + to, to + ">" + me.userId}) {
                        Rel y = s.rels.get(k);
                        if (y != null && y.blacklist == 0) s.rels.remove(k);
                    }
                }
                return ok(null);
            }
            case "FRIENDS_LIST": {
                if (me == null) return NO_LOGIN;
                JSONArray out = new JSONArray();
                for (Map.Entry<String, Rel> e : s.rels.entrySet()) {
                    User t = s.users.get(e.getKey().substring(e.getKey().indexOf('>') + 1));
                    Rel x = e.getValue();
                    if (e.getKey().startsWith(me.userId + ">") && x.status != 0 && t != null)
                        out.add(obj("userId", t.userId, "nickName", t.nickName, "remarkName", x.remarkName,
                                "status", x.status, "blacklist", x.blacklist, "offlineNoPushMsg", x.offlineNoPushMsg));
                }
                return ok(out);
            }
            case "USER_GET_PRIVACY_SETTING":
                if (me == null) return NO_LOGIN;
                return ok(obj("allowAtt", me.allowAtt, "allowGreet", me.allowGreet, "friendsVerify", me.friendsVerify,
                        "isContacts", me.isContacts));
            case "USER_SET_PRIVACY_SETTING":
                if (me == null) return NO_LOGIN;
                me.allowAtt = num(r.get("allowAtt"), me.allowAtt);
                me.allowGreet = num(r.get("allowGreet"), me.allowGreet);
                me.friendsVerify = num(r.get("friendsVerify"), me.friendsVerify);
                me.isContacts = num(r.get("isContacts"), me.isContacts);
                return ok(null, "修改成功");
            case "CONTACTS_ADD": {
                if (me == null) return NO_LOGIN;
                JSONArray in;
                try {
                    in = r.get("msg").isEmpty() ? new JSONArray() : JSON.parseArray(r.get("msg"));
                } catch (Exception e) {
                    return fail("联系人数据格式不正确");
                }
                for (int i = 0; i < in.size(); i++) {
                    JSONObject c = in.getJSONObject(i);
                    String phone = String.valueOf(c.get("phone")).replaceAll("[^0-9]", "");
                    if (phone.length() == 13 && phone.startsWith("86")) phone = phone.substring(2);
                    if (phone.isEmpty()) continue;
                    for (Iterator<JSONObject> it = me.contacts.iterator(); it.hasNext(); )
                        if (phone.equals(it.next().getString("phone"))) it.remove();
                    me.contacts.add(obj("contactId", c.getString("contactId"), "name", c.getString("name"), "phone", phone, "verify", false));
                }
                return ok(null, "已上传" + in.size() + "个联系人");
            }
            case "CONTACTS": {
                if (me == null) return NO_LOGIN;
                JSONArray out = new JSONArray();
                for (JSONObject c : me.contacts) {
                    User u = byPhone("", c.getString("phone"));
                    int st = u == null ? 0 : status(me.userId, u.userId);
                    out.add(obj("userId", u == null ? 0 : Integer.parseInt(u.userId), "name", c.getString("name"),
                            "nickName", u == null ? "" : u.nickName, "phone", c.getString("phone"), "isFrid", st == 2,
                            "isIm", u != null, "verify", u != null && st != 2 && (st == 1 || c.getBooleanValue("verify"))));
                }
                return ok(out);
            }
            case "ContactsType":
                if (me == null) return NO_LOGIN;
                for (JSONObject c : me.contacts) if (c.getString("phone").equals(r.get("phone"))) c.put("verify", true);
                return ok(null);

            // rooms
            case "ROOM_GET": {
                Room m = findRoom(r.get("roomId"));
                return m == null ? fail("群组不存在") : ok(room(m));
            }
            case "ROOM_JOIN": {
                if (me == null) return NO_LOGIN;
                Room m = findRoom(r.get("roomId"));
                if (m == null) return fail("群组不存在");
                if (!m.members.contains(me.userId)) m.members.add(me.userId);
                return ok(null, "已加入群组");
            }
            case "ROOM_ADD": {
                if (me == null) return NO_LOGIN;
                Room m = new Room();
                m.id = String.valueOf(++s.seq);
                m.jid = r.get("jid").isEmpty() ? hex(16) : r.get("jid");
                m.name = r.get("name").isEmpty() ? "群聊" : r.get("name");
                m.desc = r.get("desc");
                m.userId = me.userId;
                m.createTime = now() / 1000;
                m.members.add(me.userId);
                if (!r.get("text").isEmpty())
                    for (Object id : JSON.parseArray(r.get("text")))
                        if (s.users.containsKey(String.valueOf(id)) && !m.members.contains(String.valueOf(id)))
                            m.members.add(String.valueOf(id));
                s.rooms.put(m.id, m);
                return ok(room(m), "创建成功");
            }
            case "ROOM_LIST_HIS": {
                if (me == null) return NO_LOGIN;
                JSONArray out = new JSONArray();
                for (Room m : s.rooms.values()) if (m.members.contains(me.userId)) out.add(room(m));
                return ok(out);
            }
            case "joinApply": {
                if (me == null) return NO_LOGIN;
                Room m = findRoom(r.get("roomId"));
                if (m == null) return fail("群组不存在");
                if (m.members.contains(me.userId)) return fail("你已是群成员");
                Apply a = null;
                for (Apply x : s.applies) if (x.roomId.equals(m.id) && x.userId.equals(me.userId) && x.status == 0) a = x;
                if (a == null) s.applies.add(0, a = new Apply());
                a.roomId = m.id;
                a.userId = me.userId;
                a.description = r.get("description");
                a.time = now();
                return ok(null, "申请已提交，等待群主审核");
            }
            case "applyJoinRoom": {
                if (me == null) return NO_LOGIN;
                Room only = r.get("roomId").isEmpty() ? null : findRoom(r.get("roomId"));
                List<JSONObject> out = new ArrayList<>();
                for (Apply a : s.applies) {
                    Room m = s.rooms.get(a.roomId);
                    User u = s.users.get(a.userId);
                    if (m != null && u != null && m.userId.equals(me.userId) && (only == null || only == m))
                        out.add(obj("nickname", u.nickName, "roomName", m.name, "userPhone", u.phone, "userId", u.userId,
                                "status", a.status, "roomId", m.id, "description", a.description, "time", a.time / 1000));
                }
                return ok(page(out, num(r.get("page"), 1) - 1, num(r.get("pageSize"), 20)));
            }
            case "joinRoom": {
                if (me == null) return NO_LOGIN;
                Room m = findRoom(r.get("roomId"));
                if (m == null) return fail("群组不存在");
                if (!m.userId.equals(me.userId)) return fail("只有群主可以审核");
                for (Apply a : s.applies)
                    if (a.roomId.equals(m.id) && a.userId.equals(r.get("applyId")) && a.status == 0) {
                        a.status = 1;
                        if (!m.members.contains(a.userId)) m.members.add(a.userId);
                        return ok(null, "已同意");
                    }
                return fail("申请不存在");
            }

            // moments and verification
            case "CIRCLE_MSG_LIST": {
                if (me == null) return NO_LOGIN;
                List<JSONObject> out = new ArrayList<>();
                for (Moment m : s.moments)
                    if (r.get("toUserId").isEmpty() ? m.userId.equals(me.userId) || status(me.userId, m.userId) == 2
                            : m.userId.equals(r.get("toUserId")))
                        out.add(moment(m));
                return ok(page(out, num(r.get("pageIndex"), 0), num(r.get("pageSize"), 20)));
            }
            case "addCertification": {
                if (me == null) return NO_LOGIN;
                JSONObject c = obj("kind", "certification", "id", String.valueOf(++s.seq), "userId", me.userId, "status", 0, "time", now());
                for (String k : new String[]{"certificateType", "realName", "certificateNumber", "certificateFront", "certificateBack", "description"})
                    c.put(k, r.get(k));
                s.records.add(c);
                return ok(obj("id", c.get("id"), "status", 0), "提交成功，等待审核");
            }
            case "UPLOAD_URL": {
                JSONObject d = obj("images", new JSONArray(), "audios", new JSONArray(), "videos", new JSONArray(),
                        "files", new JSONArray(), "others", new JSONArray());
                for (Part p : r.files.values()) {
                    String name = (++s.seq) + "_" + new File(p.fileName).getName().replaceAll("[^\\w.-]", "_");
                    Files.write(new File(files, name).toPath(), p.data);
                    String url = UP + "files/" + name;
                    d.getJSONArray(kind(name, p.contentType)).add(obj("oUrl", url, "originalUrl", url, "oFileName", p.fileName, "size", p.data.length));
                }
                int total = r.files.size();
                return obj("resultCode", total > 0 ? 1 : 0, "resultMsg", total > 0 ? "上传成功" : "没有上传文件",
                        "total", total, "success", total, "failure", 0, "data", d);
            }
            case "AVATAR_UPLOAD_URL": {
                Part p = r.files.get("file1");
                if (p == null || !s.users.containsKey(r.get("userId"))) return obj("retStatus", 0, "errMsg", "上传失败");
                Files.write(new File(avatars, "o_" + r.get("userId") + ".jpg").toPath(), p.data);
                Files.write(new File(avatars, "t_" + r.get("userId") + ".jpg").toPath(), thumb(p.data));
                return obj("retStatus", 1, "errMsg", "");
            }

            // chat
            case "GET_CHAT_MSG":
                if (me == null) return NO_LOGIN;
                return ok(chatHistory(me.userId, r));
            case "USER_GET_PUBLIC_MENU": {
                User u = s.users.get(r.get("userId"));
                return ok(u == null ? new JSONArray() : u.menus);
            }
            case "USER_DEL_CHATMESSAGE":
                if (me == null) return NO_LOGIN;
                if (!s.withdrawn.contains(r.get("messageId"))) s.withdrawn.add(r.get("messageId"));
                return ok(null, "已撤回");
            case "REDPACKET_SEND": {
                Object p = pay(me, r, "money", false);
                if (!(p instanceof BigDecimal[])) return p;
                BigDecimal a = ((BigDecimal[]) p)[0];
                String cur = r.get("currencyId"), id = String.valueOf(++s.seq);
                add(me, cur, a.negate());
                ledger(me, cur, "redpacket", a.negate(), BigDecimal.ZERO, "", "红包 " + r.get("greetings"));
                JSONObject rp = obj("kind", "redpacket", "id", id, "userId", me.userId, "arriveId", r.get("arriveId"),
                        "type", num(r.get("type"), 1), "money", a.stripTrailingZeros().toPlainString(), "count", num(r.get("count"), 1),
                        "greetings", r.get("greetings"), "currencyId", cur, "oneselfReceive", r.get("oneselfReceive"),
                        "status", 1, "time", now()); // 1: 可领取（聊天里 fileSize 1 的红包可打开）
                s.records.add(rp);
                return ok(rp, "红包已发出");
            }
            case "USER_ADD_COURSE": {
                if (me == null) return NO_LOGIN;
                JSONObject c = obj("kind", "course", "courseId", String.valueOf(++s.seq), "userId", me.userId,
                        "courseName", r.get("courseName"), "messageIds", r.get("messageIds"), "createTime", r.get("createTime"));
                s.records.add(c);
                return ok(c, "课件创建成功");
            }

            // wallet
            case "UserAsset": {
                User u = s.users.get(r.get("userId"));
                if (u == null) u = me;
                if (u == null) return fail("用户不存在");
                JSONArray out = new JSONArray();
                for (Coin c : s.coins.values())
                    if (r.get("currencyId").isEmpty() || r.get("currencyId").equals(c.currencyId)) out.add(coinOf(u, c));
                return ok(out);
            }
            case "CheckAddress":
                if (me == null) return NO_LOGIN;
                return ok(obj("ok", me.address.containsValue(r.get("to_address"))));
            case "AssetSingle_outInner": {
                User t = s.users.get(r.get("to_userId"));
                if (t == null) t = byAddress(r.get("to_address"));
                if (t == null) t = byAddress(r.get("to_phone"));
                if (t == null && !r.get("to_phone").isEmpty()) t = byPhone("", r.get("to_phone"));
                Object p = pay(me, r, "changeAmount", true);
                if (!(p instanceof BigDecimal[])) return p;
                if (t == null) return fail("收款人不存在");
                if (t == me) return fail("不能转账给自己");
                BigDecimal a = ((BigDecimal[]) p)[0], fee = ((BigDecimal[]) p)[1];
                String cur = r.get("currencyId"), remark = r.get("remark").isEmpty() ? "转账" : r.get("remark");
                add(me, cur, a.add(fee).negate());
                add(t, cur, a);
                ledger(me, cur, "out", a.negate(), fee, t.address.get(cur), remark);
                ledger(t, cur, "in", a, BigDecimal.ZERO, me.address.get(cur), remark);
                return ok(obj("data", "转账成功，" + a.stripTrailingZeros().toPlainString() + " " + cur + " 已转给" + t.nickName), "转账成功");
            }
            case "updateUserAsset_out":
            case "UPDATEUSERASSET_MARKET_OUT": {
                boolean market = n.startsWith("UPDATE");
                if (r.get("userCurrencyAddress").isEmpty()) return fail("请输入地址");
                Object p = pay(me, r, "changeAmount", true);
                if (!(p instanceof BigDecimal[])) return p;
                BigDecimal a = ((BigDecimal[]) p)[0], fee = ((BigDecimal[]) p)[1];
                String cur = r.get("currencyId");
                add(me, cur, a.add(fee).negate());
                ledger(me, cur, market ? "market" : "withdraw", a.negate(), fee, r.get("userCurrencyAddress"),
                        r.get("remark").isEmpty() ? (market ? "商城支付" : "提币") : r.get("remark"));
                return ok(obj("data", (market ? "支付成功，" : "提币成功，") + a.stripTrailingZeros().toPlainString() + " " + cur
                        + " 已转出至 " + r.get("userCurrencyAddress")), market ? "支付成功" : "提币成功");
            }
            case "selectAssetChangeLogMore":
            case "AssetInChangeLogMore":
            case "AssetOutChangeLog": {
                if (me == null) return NO_LOGIN;
                String cur = r.get("currencyId");
                List<String> kinds = n.startsWith("AssetIn") ? Arrays.asList("deposit", "in")
                        : n.startsWith("AssetOut") ? Arrays.asList("out", "withdraw", "market") : null;
                if (n.startsWith("AssetIn"))
                    for (Map.Entry<String, String> e : me.address.entrySet())
                        if (e.getValue().equals(r.get("userCurrencyAddress"))) cur = e.getKey();
                List<JSONObject> out = new ArrayList<>();
                for (Led l : s.ledger)
                    if (l.userId.equals(me.userId) && (cur.isEmpty() || cur.equals(l.currencyId)) && (kinds == null || kinds.contains(l.kind))) {
                        BigDecimal a = new BigDecimal(l.amount);
                        out.add(obj("changeAmount", kinds == null ? a : a.abs(), "userCurrencyAddress", l.address,
                                "fee", new BigDecimal(l.fee), "description", l.description, "order", l.order,
                                "currencyId", l.currencyId, "modifyTime", l.time));
                    }
                return ok(obj("list", page(out, num(r.get("page"), 1) - 1, num(r.get("pageSize"), 20))));
            }
            case "CurrencyAmount": {
                Coin c = s.coins.get(r.get("currencyId"));
                if (c == null) c = s.coins.values().iterator().next();
                return ok(obj("price", c.price, "currencyId", c.currencyId));
            }
            case "wx_add": {
                if (me == null) return NO_LOGIN;
                if (num(r.get("price"), 0) <= 0) return fail("金额不正确");
                String appId = "YOUR_WECHAT_APP_ID", partner = "1900000109", prepay = "wx" + now() + hex(6),
                        nonce = hex(16), ts = String.valueOf(now() / 1000);
                String sign = md5("appid=" + appId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner
                        + "&prepayid=" + prepay + "&timestamp=" + ts + "&key=" + s.wxKey).toUpperCase();
                s.records.add(obj("kind", "wxorder", "userId", me.userId, "price", r.get("price"), "payType", r.get("payType"),
                        "prepayId", prepay, "state", "unpaid", "time", now()));
                return ok(obj("appId", appId, "partnerId", partner, "prepayId", prepay, "nonceStr", nonce, "timeStamp", ts, "sign", sign));
            }

            // live rooms and gifts
            case "GET_HISTORY": {
                if (me == null) return NO_LOGIN;
                List<JSONObject> out = new ArrayList<>();
                List<His> mine = new ArrayList<>();
                for (His h : s.history) if (h.userId.equals(me.userId) && s.lives.containsKey(h.roomId)) mine.add(h);
                mine.sort((a, b) -> Long.compare(b.accessTime, a.accessTime));
                for (His h : mine) out.add(live(s.lives.get(h.roomId), me, h.accessTime));
                return ok(page(out, num(r.get("pageIndex"), 0), num(r.get("pageSize"), 10)));
            }
            case "JOIN_LIVE_ROOM":
            case "FOLlOW":
            case "CANCEL_FOLLOW":
            case "LIVE_ROOM_UPDATE":
            case "DELETE_LIVE_ROOM": {
                if (me == null) return NO_LOGIN;
                Live l = s.lives.get(r.get("roomId"));
                if (l == null) return fail("直播间不存在");
                String f = me.userId + ">" + l.userId;
                switch (n) {
                    case "JOIN_LIVE_ROOM":
                        if (l.banned.contains(me.userId)) return fail("你已被禁止进入该直播间");
                        s.history.removeIf(h -> h.userId.equals(me.userId) && h.roomId.equals(l.roomId));
                        His h = new His();
                        h.userId = me.userId;
                        h.roomId = l.roomId;
                        h.accessTime = now() / 1000;
                        s.history.add(h);
                        return ok(null, "进入直播间");
                    case "FOLlOW":
                        if (l.userId.equals(me.userId)) return fail("不能关注自己");
                        if (!s.follows.contains(f)) s.follows.add(f);
                        return ok(null, "关注成功");
                    case "CANCEL_FOLLOW":
                        s.follows.remove(f);
                        return ok(null, "已取消关注");
                }
                if (!l.userId.equals(me.userId)) return fail("只有主播可以修改直播间");
                if (n.equals("DELETE_LIVE_ROOM")) {
                    s.lives.remove(l.roomId);
                    s.history.removeIf(h -> h.roomId.equals(l.roomId));
                    return ok(null, "删除成功");
                }
                if (r.p.containsKey("name")) l.name = r.get("name");
                if (r.p.containsKey("notice")) l.notice = r.get("notice");
                return ok(live(l, me, 0), "修改成功");
            }
            case "DELETE_HIS":
                if (me == null) return NO_LOGIN;
                s.history.removeIf(h -> h.userId.equals(me.userId) && (r.get("roomId").isEmpty() || h.roomId.equals(r.get("roomId"))));
                return ok(null, r.get("roomId").isEmpty() ? "清除成功" : "删除成功");
            case "GIFT_LIST": {
                JSONArray out = new JSONArray();
                for (Gift g : s.gifts) out.add(obj("giftId", g.giftId, "name", g.name, "price", g.price, "photo", API + "gift/" + g.giftId + ".png"));
                return ok(out);
            }
            case "GIFT_SEND": {
                Live l = s.lives.get(r.get("roomId"));
                Gift g = null;
                for (Gift x : s.gifts) if (x.giftId.equals(r.get("giftId"))) g = x;
                if (me != null && (l == null || g == null)) return fail("直播间或礼物不存在");
                Object p = pay(me, r, "coinPrice", false);
                if (!(p instanceof BigDecimal[])) return p;
                BigDecimal a = ((BigDecimal[]) p)[0];
                String cur = r.get("currencyId");
                User anchor = s.users.get(l.userId);
                add(me, cur, a.negate());
                add(anchor, cur, a);
                ledger(me, cur, "gift", a.negate(), BigDecimal.ZERO, anchor.address.get(cur), "礼物 " + g.name);
                ledger(anchor, cur, "giftin", a, BigDecimal.ZERO, me.address.get(cur), "收到礼物 " + g.name);
                s.records.add(obj("kind", "gift", "userId", me.userId, "roomId", l.roomId, "giftId", g.giftId,
                        "currencyId", cur, "coinPrice", a.stripTrailingZeros().toPlainString(), "time", now()));
                return ok(obj("giftId", g.giftId, "currencyId", cur, "coinPrice", a.stripTrailingZeros().toPlainString(),
                        "balance", bal(me, cur).toPlainString()), "赠送成功");
            }
        }
        return new Raw(404, "application/json; charset=utf-8", JSON.toJSONString(fail("接口不存在")).getBytes(StandardCharsets.UTF_8));
    }

    static String kind(String name, String type) {
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        type = type == null ? "" : type;
        if (ext.matches("jpe?g|png|gif|bmp|webp") || type.startsWith("image/")) return "images";
        if (ext.matches("amr|mp3|wav|aac|m4a|ogg") || type.startsWith("audio/")) return "audios";
        if (ext.matches("mp4|3gp|avi|mov|mkv|flv") || type.startsWith("video/")) return "videos";
        if (ext.matches("pdf|docx?|xlsx?|pptx?|txt|zip|rar|apk")) return "files";
        return "others";
    }

    static final Pattern BODY = Pattern.compile("<body[^>]*>(.*?)</body>", Pattern.DOTALL),
            ID = Pattern.compile("^<message[^>]*?\\sid=['\"]([^'\"]*)['\"]"),
            ENTITY = Pattern.compile("&(lt|gt|amp|apos|#[0-9]+|#x[0-9a-fA-F]+);");

    /** A page of the caller's archived messages with receiver (pages newest first, each page in the order sent), from prosody's SQLite archive. */
    JSONArray chatHistory(String uid, Req r) throws Exception {
        JSONArray out = new JSONArray();
        if (!db.isFile()) return out;
        int size = num(r.get("pageSize"), 20), skip = num(r.get("pageIndex"), 0) * size;
        long start = r.get("startTime").isEmpty() ? 0 : Long.parseLong(r.get("startTime")) / 1000,
                end = r.get("endTime").isEmpty() ? now() / 1000 : Long.parseLong(r.get("endTime")) / 1000;
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getPath() + "?busy_timeout=5000")) {
            PreparedStatement ps = c.prepareStatement("SELECT value FROM prosodyarchive WHERE host=? AND user=? AND store='archive'"
                    + " AND \"with\"=? AND \"when\">=? AND \"when\"<=? ORDER BY sort_id DESC");
            ps.setString(1, DOMAIN);
            ps.setString(2, uid);
            ps.setString(3, r.get("receiver") + "@" + DOMAIN);
            ps.setLong(4, start);
            ps.setLong(5, end);
            ResultSet rs = ps.executeQuery();
            while (rs.next() && out.size() < size) {
                String xml = rs.getString(1);
                Matcher b = BODY.matcher(xml), id = ID.matcher(xml);
                if (!b.find() || id.find() && s.withdrawn.contains(id.group(1))) continue;
                String body = decode(b.group(1));
                try {
                    if (s.withdrawn.contains(JSON.parseObject(body.replace("&quot;", "\"")).getString("packetId"))) continue;
                } catch (Exception ignored) {
                }
                if (skip-- <= 0) out.add(0, obj("body", body, "message", xml));
            }
        }
        return out;
    }

    /** XML entities decoded, except &quot; which the app replaces itself. */
    static String decode(String s) {
        Matcher m = ENTITY.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String e = m.group(1);
            String v = e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("amp") ? "&" : e.equals("apos") ? "'"
                    : new String(Character.toChars(e.startsWith("#x") ? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1))));
            m.appendReplacement(sb, Matcher.quoteReplacement(v));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    // ---------------------------------------------------------------- host calls

    Object host(String n, Req r) throws Exception {
        switch (n) {
            case "version":
                for (String k : new String[]{"verName", "verInfo", "verUrl"}) if (r.p.containsKey(k)) s.version.put(k, r.get(k));
                if (r.p.containsKey("verCode")) s.version.put("verCode", num(r.get("verCode"), 0));
                if (r.p.containsKey("up")) s.version.put("up", Boolean.parseBoolean(r.get("up")) || r.get("up").equals("1"));
                return ok(s.version);
            case "config":
                if (r.p.containsKey("fundsNf")) s.fundsNf = r.get("fundsNf");
                return ok(obj("fundsNf", s.fundsNf));
            case "deposit": {
                User u = byAddress(r.get("address"));
                if (u == null) return fail("地址不存在");
                String cur = r.get("currencyId");
                for (Map.Entry<String, String> e : u.address.entrySet())
                    if (cur.isEmpty() && e.getValue().equals(r.get("address"))) cur = e.getKey();
                BigDecimal a = amount(r.get("amount"));
                if (a == null || !s.coins.containsKey(cur)) return fail("金额或币种不正确");
                add(u, cur, a);
                ledger(u, cur, "deposit", a, BigDecimal.ZERO, r.get("address"), "充值");
                return ok(obj("userId", u.userId, "currencyId", cur, "balance", bal(u, cur).toPlainString()));
            }
            case "liveroom": {
                Live l = s.lives.get(r.get("roomId"));
                if (l == null) {
                    if (!s.users.containsKey(r.get("userId"))) return fail("用户不存在");
                    l = new Live();
                    l.roomId = String.valueOf(++s.seq);
                    l.userId = r.get("userId");
                    l.jid = hex(16);
                    l.name = s.users.get(l.userId).nickName + "的直播间";
                    l.notice = "";
                    s.lives.put(l.roomId, l);
                }
                if (r.p.containsKey("name")) l.name = r.get("name");
                if (r.p.containsKey("notice")) l.notice = r.get("notice");
                l.status = num(r.get("status"), l.status);
                l.isGiveGift = num(r.get("isGiveGift"), l.isGiveGift);
                if (!r.get("ban").isEmpty() && !l.banned.contains(r.get("ban"))) l.banned.add(r.get("ban"));
                l.banned.remove(r.get("unban"));
                return ok(live(l, null, 0));
            }
            case "moment": {
                if (!s.users.containsKey(r.get("userId"))) return fail("用户不存在");
                Moment m = new Moment();
                m.messageId = String.valueOf(++s.seq);
                m.userId = r.get("userId");
                m.text = r.get("text");
                m.time = now() / 1000;
                s.moments.add(0, m);
                return ok(moment(m));
            }
            case "praise":
                for (Moment m : s.moments)
                    if (m.messageId.equals(r.get("messageId")) && s.users.containsKey(r.get("userId"))) {
                        if (!m.praises.contains(r.get("userId"))) m.praises.add(r.get("userId"));
                        return ok(moment(m));
                    }
                return fail("动态或用户不存在");
            case "publicmenu": {
                User u = s.users.get(r.get("userId"));
                if (u == null) return fail("用户不存在");
                u.userType = 2;
                if (!r.get("name").isEmpty())
                    u.menus.add(obj("id", String.valueOf(++s.seq), "name", r.get("name"), "url", r.get("url")));
                return ok(u.menus);
            }
            case "smscode":
                return ok(obj("telephone", r.get("telephone"), "code", s.smsCodes.get(r.get("telephone"))));
            case "reset":
                s = fresh();
                for (File d : new File[]{files, avatars}) for (File f : Objects.requireNonNull(d.listFiles())) f.delete();
                if (db.isFile())
                    try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getPath() + "?busy_timeout=5000")) {
                        for (String t : new String[]{"prosody", "prosodyarchive"}) {
                            PreparedStatement ps = c.prepareStatement("DELETE FROM " + t + " WHERE host=? OR host=?");
                            ps.setString(1, DOMAIN);
                            ps.setString(2, MUC);
                            ps.executeUpdate();
                        }
                    }
                return ok(null, "已清空");
        }
        return new Raw(404, "text/plain", "no such host call".getBytes());
    }

    // ---------------------------------------------------------------- images and the APK

    static Raw png(BufferedImage img) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return new Raw(200, "image/png", bos.toByteArray());
    }

    BufferedImage captcha(String code) {
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEF3F8));
        g.fillRect(0, 0, 120, 44);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(rnd.nextInt(0xFFFFFF)));
            g.drawLine(rnd.nextInt(120), rnd.nextInt(44), rnd.nextInt(120), rnd.nextInt(44));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(rnd.nextInt(150), rnd.nextInt(150), rnd.nextInt(150)));
            g.drawString(code.substring(i, i + 1), 10 + i * 26, 32 + rnd.nextInt(8) - 4);
        }
        g.dispose();
        return img;
    }

    static BufferedImage icon(String text, int color) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(color));
        g.fillOval(0, 0, 64, 64);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 20));
        String t = text.length() > 3 ? text.substring(0, 3) : text;
        g.drawString(t, 32 - g.getFontMetrics().stringWidth(t) / 2, 39);
        g.dispose();
        return img;
    }

    static byte[] thumb(byte[] data) {
        try {
            BufferedImage src = ImageIO.read(new java.io.ByteArrayInputStream(data));
            int w = src.getWidth(), h = src.getHeight(), m = Math.max(w, h);
            if (m <= 100) return data;
            BufferedImage t = new BufferedImage(Math.max(1, w * 100 / m), Math.max(1, h * 100 / m), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = t.createGraphics();
            g.drawImage(src, 0, 0, t.getWidth(), t.getHeight(), null);
            g.dispose();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(t, "jpg", bos);
            return bos.toByteArray();
        } catch (Exception e) {
            return data;
        }
    }

    /** The served APK: a small zip naming the served version. */
    Raw apk() throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bos)) {
            z.putNextEntry(new ZipEntry("version.txt"));
            z.write(("circlr " + s.version.get("verName") + " (" + s.version.get("verCode") + ")\n").getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return new Raw(200, "application/vnd.android.package-archive", bos.toByteArray());
    }
}
