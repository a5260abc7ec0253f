/*
 * Carries a single int state in a public mutable field, set by the constructor.
 */
package com.weltaren.mogi.event;

public class MainFMEvent {
    public int state;
    public MainFMEvent(int state) {
        this.state=state;
    }
}
