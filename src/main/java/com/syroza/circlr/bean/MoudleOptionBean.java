/*
 * One element of ConfigBean's module switch array, holding a module code and its fn flag.
 */
package com.syroza.circlr.bean;

/**
 * 功能模块开关：code 模块编号，fn 为 1 时显示。
 */
public class MoudleOptionBean {
    private int code;
    private int fn;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getFn() {
        return fn;
    }

    public void setFn(int fn) {
        this.fn = fn;
    }
}
