/*
 * Runnable that calls flushUserEvents on its EventLogManager each time it runs.
 */
package com.cocos.analytics.events;

final class EventAddedTask implements Runnable {
    private EventLogManager manager;

    EventAddedTask(EventLogManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.flushUserEvents();
    }
}
