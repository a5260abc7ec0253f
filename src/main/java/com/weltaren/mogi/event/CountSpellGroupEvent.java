/*
 * Empty event type with no fields; its class alone identifies it.
 */
package com.weltaren.mogi.event;

public class CountSpellGroupEvent {

    public CountSpellGroupEvent() {
        
    }
}
