/*
 * Periodic job on EventLogManager's scheduler: once the agent is initialised, it opens the event
 * database if needed, flushes the memory buffer into it, and, if rows exist, submits an
 * UploadEventsTask unless the previous upload is still running.
 */
package com.cocos.analytics.events;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.log.Logger;

final class LogUploadTask implements Runnable {
    private EventLogManager manager;

    LogUploadTask(EventLogManager manager) {
        this.manager = manager;
    }
    @Override
    public final void run() {
        Logger.debug("checkAndUploadLog");
        // Before initialisation each run does nothing, and the next run 30 seconds later checks
        // again.
        if (CAAgent.isInited()) {
            if (!EventDatabase.isOpen()){
                EventDatabase.open();
            }
            if (!EventDatabase.isOpen()) {
                Logger.error("checkAndUploadLog, database is not open!");
                return;
            }

            manager.flushUserEvents();

            if (EventDatabase.count() == 0){
                return;
            }
            if (this.manager.uploadFuture == null || this.manager.uploadFuture.isDone()) {
                this.manager.uploadFuture = this.manager.uploadExecutor.submit(new UploadEventsTask(manager));
            }
        }
    }
}
