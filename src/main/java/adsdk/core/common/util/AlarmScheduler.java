/*
 * Arms a one-shot wake-up alarm that sends a "listener" broadcast to AlarmReceiver one minute
 * after the call. Nothing here repeats it, so each further alarm needs another schedule call.
 */
package adsdk.core.common.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.solrolio.sdk.receiver.AlarmReceiver;

/**
 * Sets the next "listener" alarm, which AlarmReceiver takes.
 */
public final class AlarmScheduler {

    /** How long until the next alarm, in ms. */
    static final long interval = 60 * 1000;

    public static void schedule(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class).setAction("listener");
        // The same request code and intent give the same PendingIntent, so a later set replaces
        // the pending alarm instead of adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + interval, pendingIntent);
    }
}
