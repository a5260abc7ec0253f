/*
 * Event carrying one int state, set by its sole constructor.
 */
package com.weltaren.mogi.event;

public class GroupInfoEvent {
    public int state = 0;
    
    public GroupInfoEvent(int state){this.state = state;}
}
