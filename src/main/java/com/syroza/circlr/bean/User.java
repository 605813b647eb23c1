/*
 * Bean for a user as the server returns it. It holds identity, a hashed password, type and online
 * flags, profile fields, and two nested parts: the relation to the current user and a last-login
 * position. It has getters and setters only, and no field is derived from another.
 */
package com.syroza.circlr.bean;

/**
 * 用户：password 为密码的 MD5（也是 XMPP 密码）；userType 2 为公众号；onlinestate 1 在线；birthday 为秒；
 * friends 为当前用户与其的关系；loginLog 为最近登录位置。
 */
public class User {
    private String userId;
    private String nickName;
    private String telephone;
    /**
     * Holds a hash, not the plain text, so comparing it with user input means hashing the input
     * first.
     */
    private String password;
    private int userType;
    private int onlinestate;
    private int sex;
    /**
     * Stored in seconds, while java.util.Date takes milliseconds, so use new Date(birthday *
     * 1000L); the long type keeps the product from overflowing.
     */
    private long birthday;
    /**
     * provinceId and cityId fit Area.getProvinceCityString, which ignores cityId.
     */
    private int provinceId;
    private int cityId;
    /**
     * Stays null unless set, so check it before calling getStatus on it.
     */
    private AttentionUser friends;
    private LoginLog loginLog;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getOnlinestate() {
        return onlinestate;
    }

    public void setOnlinestate(int onlinestate) {
        this.onlinestate = onlinestate;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public AttentionUser getFriends() {
        return friends;
    }

    public void setFriends(AttentionUser friends) {
        this.friends = friends;
    }

    public LoginLog getLoginLog() {
        return loginLog;
    }

    public void setLoginLog(LoginLog loginLog) {
        this.loginLog = loginLog;
    }

    /**
     * LoginLog is a bare pair of doubles; an unset position reads as 0.0, 0.0 rather than as
     * missing.
     */
    public static class LoginLog {
        private double latitude;
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }
}
