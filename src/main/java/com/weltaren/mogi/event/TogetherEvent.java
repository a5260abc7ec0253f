/*
 * Empty event type; listeners can tell it apart only by class.
 */
package com.weltaren.mogi.event;

public class TogetherEvent {
    public TogetherEvent() {
        
    }
}
