/*
 * Under the shared LogManager lock, checks the live-tail state and starts uploads, but only once
 * LogManager has a context.
 */
package com.talsanix.client;

final class ConnectionCheckTask implements Runnable {
    ConnectionCheckTask() {
    }

    public final void run() {
        synchronized (LogManager.lock) {
            if (LogManager.getContext() != null) {
                LogManager.checkLiveTail();
                LogManager.startUploads();
            }
        }
    }
}
