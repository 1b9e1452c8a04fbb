/*
 * Holds one analytics event (a name, a time and optional JSON content) and turns it into the JSON
 * object that EventUploader wraps in a one-element data array.
 */
package com.zeus.sdk.event;

import com.alibaba.fastjson.JSONObject;

public class Event {

    private String eventName;
    private Long occurTime;
    private JSONObject content;

    public Event() {
    }

    public Event(String eventName, Long occurTime) {
        this.eventName = eventName;
        this.occurTime = occurTime;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put("eventName", eventName);
        json.put("occurTime", occurTime);
        json.put("content", content);
        return json;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }
}
