/*
 * Marker class with no fields or methods, so only its type carries meaning.
 */
package com.weltaren.mogi.event;

public class InitSuccessEvent {
}
