/*
 * Listeners implement this to be told of network changes as an int.
 */
package com.syroza.circlr.util;

public interface NetEvent {
    //当网络改变的时候回调次方法
    public void onNetChange(int netMobile);
}
