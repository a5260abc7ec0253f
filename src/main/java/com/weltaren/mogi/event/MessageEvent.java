/*
 * Event with no fields; only its class tells receivers anything.
 */
package com.weltaren.mogi.event;

public class MessageEvent {
    public MessageEvent() {
    }
}
