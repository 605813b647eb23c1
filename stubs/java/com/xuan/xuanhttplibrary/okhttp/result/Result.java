// Stand-in for the xuanhttplibrary result envelope (not published): resultCode, resultMsg, raw JSON.
package com.xuan.xuanhttplibrary.okhttp.result;

public class Result {
    private int resultCode;
    private String resultMsg;
    private String raw;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /** 原始响应 JSON */
    public void setRaw(String raw) {
        this.raw = raw;
    }

    @Override
    public String toString() {
        return raw;
    }
}
