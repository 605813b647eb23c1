/*
 * Holds one verification code string with its getter and setter.
 */
package com.syroza.circlr.bean;

/**
 * 短信验证码。
 */
public class Code {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
