// Stand-in for the app's API server: the state it keeps (saved as JSON in the data dir).
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {
    public long seq = 1000;
    public Map<String, User> users = new LinkedHashMap<>();
    public Map<String, String> tokens = new HashMap<>();          // access_token -> userId
    public Map<String, Rel> rels = new HashMap<>();               // "from>to" -> relation of from to to
    public Map<String, String> smsCodes = new HashMap<>();        // plain phone -> last SMS code
    public Map<String, String> imageCodes = new HashMap<>();      // areaCode+phone -> last picture code
    public Map<String, Coin> coins = new LinkedHashMap<>();
    public List<Led> ledger = new ArrayList<>();
    public Map<String, Room> rooms = new LinkedHashMap<>();
    public List<Apply> applies = new ArrayList<>();
    public List<Moment> moments = new ArrayList<>();
    public Map<String, Live> lives = new LinkedHashMap<>();
    public List<His> history = new ArrayList<>();
    public List<String> follows = new ArrayList<>();              // "userId>anchorId"
    public List<String> withdrawn = new ArrayList<>();            // withdrawn chat message ids
    public List<Gift> gifts = new ArrayList<>();
    public List<JSONObject> records = new ArrayList<>();          // red packets, gifts sent, courses, orders, certifications
    public JSONObject version = new JSONObject();
    public String fundsNf = "[{\"code\":1,\"fn\":1},{\"code\":2,\"fn\":1}]";
    public String wxKey;

    public static class User {
        public String userId, nickName, phone, areaCode, password, language;
        public int sex = 1, provinceId, cityId, userType = 1, onlinestate;
        public long birthday, createTime, offlineTime;
        public double latitude, longitude;
        public int allowAtt = 1, allowGreet = 1, friendsVerify = 1, isContacts = 1;
        public Map<String, String> balance = new HashMap<>();
        public Map<String, String> address = new HashMap<>();
        public List<JSONObject> contacts = new ArrayList<>();
        public List<JSONObject> menus = new ArrayList<>();
    }

    public static class Rel {
        public int status, blacklist, offlineNoPushMsg;
        public String remarkName;
    }

    public static class Coin {
        public String currencyId, price, feeRote;
        public int color;
    }

    public static class Led {
        public long id, time;
        public String userId, currencyId, kind, amount, fee, address, description, order;
    }

    public static class Room {
        public String id, jid, name, desc, userId;
        public int showRead;
        public long createTime;
        public List<String> members = new ArrayList<>();
    }

    public static class Apply {
        public String roomId, userId, description;
        public int status;
        public long time;
    }

    public static class Moment {
        public String messageId, userId, text;
        public long time;
        public List<String> praises = new ArrayList<>();
    }

    public static class Live {
        public String roomId, userId, name, notice, jid;
        public int status = 1, isGiveGift = 1;
        public List<String> banned = new ArrayList<>();
    }

    public static class His {
        public String userId, roomId;
        public long accessTime;
    }

    public static class Gift {
        public String giftId, name, price;
        public int color;
    }
}
