/*
 * Buffers analytics event records in memory and moves them into the event database, using one
 * scheduler thread for periodic and per-event work and a separate single-thread executor for
 * uploads. The constructor schedules a LogUploadTask every 30 seconds and a HeartbeatTask every 60
 * seconds. addEvent appends a record's JSON to a shared array under a static lock and queues an
 * EventAddedTask. flushUserEvents writes each buffered entry to the "userEvent" table and then
 * empties the buffer. destroy flushes once more before stopping both executors, so addEvent must
 * not be called after it.
 */
package com.cocos.analytics.events;

import android.content.Context;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.model.EventRecord;
import com.cocos.analytics.model.HeartbeatEvent;
import com.cocos.analytics.log.Logger;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <p>
 *     用户事件先缓存在内存中，再保存到Database中.
 *
 *     1. 每 30s 检查并上传一次Events表中的数据.
 *     2. 开启心跳后发送心跳事件。
 * </p>
 */
public final class EventLogManager {
    /**
     * A single thread runs the periodic tasks and every EventAddedTask, so these tasks never
     * overlap one another.
     */
    private ScheduledExecutorService scheduler = null;
    /**
     * Package-private because LogUploadTask submits to this executor and keeps the returned Future
     * in uploadFuture.
     */
    ExecutorService uploadExecutor = null;
    Future uploadFuture = null;
    /**
     * Starts false, so sendHeartbeat does nothing until resumeHeartbeat is called.
     */
    boolean heartbeatEnabled = false;
    /**
     * Replaced by a fresh array after each flush; reads and writes happen inside the static lock.
     */
    private JSONArray userEvents = new JSONArray();

    private static final Object lock = new Object();

    public EventLogManager() {
        scheduler = Executors.newSingleThreadScheduledExecutor();

        // With a fixed delay, the next run starts 30 seconds after the previous run ends, so a
        // slow run pushes later runs back.
        scheduler.scheduleWithFixedDelay(new LogUploadTask(this), 30, 30, TimeUnit.SECONDS);
        scheduler.scheduleWithFixedDelay(new HeartbeatTask(this), 60, 60, TimeUnit.SECONDS);
        uploadExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Synchronized on this instance; when the database is not open it logs and returns without
     * inserting.
     */
    private synchronized void saveRecordToDatabase(String tableName, String data){
        if (!EventDatabase.isOpen()){
            Logger.error("addRecordToDataBase, database init failed!");
            return;
        }
        byte[] eventBytes = toUtf8Bytes(data);
        EventDatabase.insert(tableName, eventBytes);
    }

    /**
     * Returns null for null input; UTF-8 is a charset every Java platform must support, so the
     * catch branch is not reached in practice.
     */
    private static byte[] toUtf8Bytes(String data) {
        byte[] bytes = null;
        if (data != null) {
            try {
                bytes = data.getBytes("UTF-8");
            } catch (UnsupportedEncodingException ignore) {
            }
        }

        return bytes;
    }

    /**
     * Goes through addEvent, so a heartbeat is buffered and flushed like any user event.
     */
    final void sendHeartbeat() {
        if (!heartbeatEnabled) {
            return;
        }

        Logger.debug("send heartbeat event");
        Context context = CAAgent.sharedInstance().getContext();
        if (context != null) {
            addEvent(new HeartbeatEvent(context));
        }
    }

    final void flushUserEvents() {
        if (userEvents == null) {
            return;
        }

        // The lock covers both the saving loop and the reset, so an addEvent running meanwhile
        // cannot append an entry that the reset would then discard.
        synchronized (lock) {
            for (int i = 0; i< userEvents.length(); ++i) {
                try {
                    saveRecordToDatabase("userEvent", userEvents.get(i).toString());
                } catch (JSONException throwable) {
                    Logger.error(throwable);
                }
            }
            userEvents = new JSONArray();
        }
    }

    public final void destroy() {
        Logger.debug("destroy...");
        // Flushing before shutdown moves buffered events into the database; shutdown lets queued
        // tasks finish but accepts no new ones.
        flushUserEvents();
        scheduler.shutdown();
        uploadExecutor.shutdown();
    }

    public final void addEvent(EventRecord record) {
        if (userEvents == null) {
            return;
        }

        synchronized (lock) {
            userEvents.put(record.toJson());
            // Runs inside the lock, so events are queued on the scheduler in the same order they
            // were appended.
            scheduler.execute(new EventAddedTask(this));
        }
    }

    public final void pauseHeartbeat() {
        this.heartbeatEnabled = false;
    }

    public final void resumeHeartbeat() {
        this.heartbeatEnabled = true;
    }

}
