/*
 * Describes the latest version on the server: code, name, notes, whether the update is forced, and
 * where to fetch it. Serializable, so it can travel as an Intent or Bundle extra.
 */
package com.syroza.binsky.ver;

import java.io.Serializable;

/**
 * 服务器上的最新版本
 */
public class VersionBean implements Serializable {
    /**
     * verCode is numeric, while verName is free text.
     */
    private int verCode;
    private String verName;
    private String verInfo;
    /**
     * 是否强制更新
     */
    private boolean up;
    private String verUrl;

    public int getVerCode() {
        return verCode;
    }

    public void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    public String getVerInfo() {
        return verInfo;
    }

    public void setVerInfo(String verInfo) {
        this.verInfo = verInfo;
    }

    public boolean isUp() {
        return up;
    }

    public void setUp(boolean up) {
        this.up = up;
    }

    public String getVerUrl() {
        return verUrl;
    }

    public void setVerUrl(String verUrl) {
        this.verUrl = verUrl;
    }
}
