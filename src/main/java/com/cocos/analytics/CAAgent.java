/*
 * Process-wide holder of the application Context for analytics: init stores it in the single
 * eagerly built instance and then opens the event database, which reads it back from here.
 */
package com.cocos.analytics;

import android.content.Context;

import com.cocos.analytics.events.EventDatabase;

/**
 * 统计入口: init 保存应用 Context 并打开事件数据库
 */
public final class CAAgent {
    private static final CAAgent instance = new CAAgent();
    private static volatile boolean inited = false;
    private Context context = null;

    private CAAgent() {
    }

    public static CAAgent sharedInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance.context = context.getApplicationContext();
        // Must come after the assignment above, because EventDatabase.open reads the context
        // through sharedInstance and only logs and returns when it is null; inited is set after
        // open returns, whether or not the database opened.
        EventDatabase.open();
        inited = true;
    }

    public static boolean isInited() {
        return inited;
    }

    public Context getContext() {
        return context;
    }
}
