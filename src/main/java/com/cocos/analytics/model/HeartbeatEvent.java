/*
 * Event named heartbeat that also carries the package name, read from the given Context at
 * construction; toJson adds that name under the key app to the base object.
 */
package com.cocos.analytics.model;

import android.content.Context;

import com.cocos.analytics.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心跳事件, 带上发送心跳的应用包名
 */
public class HeartbeatEvent extends EventRecord {
    private final String packageName;

    public HeartbeatEvent(Context context) {
        super("heartbeat");
        packageName = context.getPackageName();
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("app", packageName);
        } catch (JSONException e) {
            Logger.error(e);
        }
        return json;
    }
}
