/*
 * Carries a response as a String, not parsed JSON, plus an int state, both in public mutable
 * fields.
 */
package com.weltaren.mogi.event;

public class TaskDetailActivityEvent {
    public String response;
    public int state;//区分那个类启动了taskDetailActivity
    public TaskDetailActivityEvent(String response,int state) {
        this.response=response;
        this.state=state;
    }
}
