/*
 * Real-name verification details: name, certificate type, certificate number and a description,
 * all as text. Serializable, so an instance can travel as an Intent or Bundle extra.
 */
package com.syroza.binsky.bean;

import java.io.Serializable;

/**
 * 实名认证资料。
 */
public class RealBean implements Serializable {
    private String realName;
    private String certificateType;
    private String certificateNumber;
    private String description;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(String certificateType) {
        this.certificateType = certificateType;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
