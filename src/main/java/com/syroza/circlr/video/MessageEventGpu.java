/*
 * An immutable event object that carries a single string payload, set once in the constructor.
 */
package com.syroza.circlr.video;

/**
 * 图片处理完成事件，event 为图片文件路径。
 */
public class MessageEventGpu {

    public final String event;

    public MessageEventGpu(String event) {
        this.event = event;
    }
}
