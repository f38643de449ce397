package com.talsanix.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Repeats the login broadcast to PlacerReceiver, so the access token is renewed before it expires.
 */
final class AlarmScheduler {
    private final Context context;

    private AlarmScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    static AlarmScheduler getInstance(Context context) {
        return new AlarmScheduler(context);
    }

    /** Replaces any earlier schedule: the first login broadcast after intervalMs, then every intervalMs. */
    void schedule(Long intervalMs) {
        Intent intent = new Intent(context, PlacerReceiver.class).setAction(PlacerConstants.INTENT_ACTION_LOGIN);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long first = SystemClock.elapsedRealtime() + intervalMs;
        if (PlacerConstants.USE_INEXACT_TIMERS) {
            am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, first, intervalMs, pi);
        } else {
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, first, intervalMs, pi);
        }
    }
}
