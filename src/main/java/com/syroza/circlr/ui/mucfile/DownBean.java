/*
 * Plain holder for a download's url, name, progress counters, state and task.
 */
package com.syroza.circlr.ui.mucfile;

public class DownBean {
    String url;
    String name;
    public long max,cur;
    public int state;
    Runnable task;
}
