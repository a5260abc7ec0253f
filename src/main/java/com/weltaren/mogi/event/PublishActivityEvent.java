/*
 * Wraps one JSONObject response in a public mutable field, stored as given.
 */
package com.weltaren.mogi.event;

import org.json.JSONObject;

public class PublishActivityEvent {
    public JSONObject response;
    public PublishActivityEvent(JSONObject response) {
        this.response=response;
    }
}
