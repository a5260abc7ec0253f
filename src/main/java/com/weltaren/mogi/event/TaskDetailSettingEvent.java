/*
 * Carries an int state and a String num in public mutable fields. The number arrives as text, so
 * receivers parse it if they need arithmetic.
 */
package com.weltaren.mogi.event;

/**
 * 更新taskDetailactivity对应的数字而已
 */
public class TaskDetailSettingEvent {
    public int state;//是更新绿条，还是进度数字展示,还是进度，还是放弃按钮
    public String num;
    public TaskDetailSettingEvent(int state, String num) {
        this.state = state;
        this.num = num;
    }
}
