/*
 * Bean for the login and register response: identity, an access token with its lifetime, and basic
 * profile fields, filled by deserialization and read through getters.
 */
package com.syroza.circlr.bean;

/**
 * 登录、注册接口返回的数据
 */
public class LoginRegisterResult {
    private String userId;
    private String nickName;
    private String telephone;
    /**
     * The token string is stored as received; this bean neither checks nor refreshes it.
     */
    private String accessToken;
    /**
     * access_token 的有效期（秒）
     */
    private long expiresIn;
    // 个人资料页显示的资料
    private int sex;
    private long birthday;
    /**
     * These ids fit Area.getProvinceCityString(provinceId, cityId), where only provinceId matters,
     * and 0 or anything outside 1..34 gives the empty result.
     */
    private int provinceId;
    private int cityId;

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

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Expiry moment is the login time in ms plus expiresIn × 1000; for example, 7200 gives
     * 7,200,000 ms later.
     */
    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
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
}
