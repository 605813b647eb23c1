/*
 * Bean for the server configuration: service addresses, the XMPP host and domain, and module
 * switches kept as raw JSON text.
 */
package com.syroza.circlr.bean;

/**
 * 服务器下发的配置（CONFIG_URL）。为空的地址用 BuildConfig 中的默认值。
 */
public class ConfigBean {
    /**
     * A null or empty address is the cue for callers to fall back to defaults; this bean itself
     * applies none.
     */
    private String apiUrl;
    private String uploadUrl;
    private String downloadAvatarUrl;
    private String xmppHost;
    private String xmppDomain;
    /**
     * 功能模块开关，JSON 数组 [{code, fn}]
     */
    private String fundsNf;

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getDownloadAvatarUrl() {
        return downloadAvatarUrl;
    }

    public void setDownloadAvatarUrl(String downloadAvatarUrl) {
        this.downloadAvatarUrl = downloadAvatarUrl;
    }

    public String getXmppHost() {
        return xmppHost;
    }

    public void setXmppHost(String xmppHost) {
        this.xmppHost = xmppHost;
    }

    public String getXmppDomain() {
        return xmppDomain;
    }

    public void setXmppDomain(String xmppDomain) {
        this.xmppDomain = xmppDomain;
    }

    /**
     * Returned unparsed; each element has the code/fn shape of MoudleOptionBean, so callers parse
     * the text before use.
     */
    public String getFundsNf() {
        return fundsNf;
    }

    public void setFundsNf(String fundsNf) {
        this.fundsNf = fundsNf;
    }
}
