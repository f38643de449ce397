/*
 * Drains LogManager.pendingEvents and writes each event through LogManager.writeEvent.
 */
package com.talsanix.client;

import java.util.ArrayList;
import java.util.List;

final class PendingEventFlusher implements Runnable {
    PendingEventFlusher() {
    }

    public final void run() {
        // The queue is copied and cleared under the lock, then written outside it, so other
        // threads can keep queueing during slow writes.
        List<LocationEvent> events = new ArrayList<>();
        synchronized (LogManager.lock) {
            events.addAll(LogManager.pendingEvents);
            LogManager.pendingEvents.clear();
        }
        for (LocationEvent event : events) {
            LogManager.writeEvent(event);
        }
        // events queued meanwhile are handled by another pass
        synchronized (LogManager.lock) {
            if (!LogManager.pendingEvents.isEmpty()) {
                // Removing pending callbacks first prevents a second post of this same runnable.
                LogManager.handler.removeCallbacks(this);
                LogManager.handler.post(this);
            }
        }
    }
}
