/*
 * Empty event; CreatGroupActivity posts it sticky after a group is created.
 */
package com.weltaren.mogi.event;

/**
 * 创建小组
 */

public class GroupEvent {
    public GroupEvent() {
    }
}
