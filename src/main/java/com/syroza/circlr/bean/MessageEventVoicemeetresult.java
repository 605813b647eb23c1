/*
 * Holds one event string, fixed once by the constructor.
 */
package com.syroza.circlr.bean;

public class MessageEventVoicemeetresult {

    public final String event;

    public MessageEventVoicemeetresult(String event) {
        this.event = event;
    }

}
