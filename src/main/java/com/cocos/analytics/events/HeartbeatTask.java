/*
 * Runnable that calls sendHeartbeat on its EventLogManager each time it runs.
 */
package com.cocos.analytics.events;

final class HeartbeatTask implements Runnable {
    private EventLogManager manager;

    HeartbeatTask(EventLogManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.sendHeartbeat();
    }
}
