/*
 * Base event model that stores a name and the wall-clock millis at construction; toJson builds a
 * new object with the keys event and time, which subclasses extend.
 */
package com.cocos.analytics.model;

import com.cocos.analytics.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条用户事件: 事件名及发生时间
 */
public class EventRecord {
    private final String event;
    private final long time = System.currentTimeMillis();

    public EventRecord(String event) {
        this.event = event;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("time", time);
        } catch (JSONException e) {
            Logger.error(e);
        }
        return json;
    }
}
