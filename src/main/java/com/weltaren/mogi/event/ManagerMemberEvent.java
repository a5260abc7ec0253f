/*
 * Fieldless event type; a new instance holds no data to read.
 */
package com.weltaren.mogi.event;

/**
 * 管理成员
 */

public class ManagerMemberEvent {
    public ManagerMemberEvent() {
        
    }
}
