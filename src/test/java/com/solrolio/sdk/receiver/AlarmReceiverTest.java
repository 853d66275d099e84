/*
 * Drives AlarmReceiver through Robolectric's shadow AlarmManager and main looper. It checks that a
 * fired "listener" alarm schedules the next one a minute later and starts or leaves AdController's
 * playback according to the static AdManager.playFlag and stopFlag. Those flags and AdController's
 * playing field are shared statics, so tearDown resets them after each test.
 */
package com.solrolio.sdk.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.solrolio.sdk.AdManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import adsdk.core.common.util.AdController;
import adsdk.core.common.util.AlarmScheduler;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    Context context = RuntimeEnvironment.getApplication();
    ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    @After
    public void tearDown() {
        AdManager.playFlag = 0;
        AdManager.stopFlag = 0;
        AdController.getInstance().playing = false;
    }

    /** Fires the pending "listener" alarm a minute on and checks the next one is set a minute later. */
    void fireAlarm() {
        // The alarm is read before the clock moves. After idling a minute, elapsedRealtime must
        // equal its trigger time, which proves it was set one minute ahead.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(SystemClock.elapsedRealtime(), alarm.getTriggerAtMs());
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // Firing must schedule the next alarm: with the clock at T, the next one is due at T +
        // 60000 ms.
        assertEquals(SystemClock.elapsedRealtime() + 60000, alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void theAlarmStartsPlayAndSetsTheNextAlarm() {
        AdManager.playFlag = 1;
        AlarmScheduler.schedule(context);
        fireAlarm();
        assertTrue(AdController.getInstance().playing);
    }

    @Test
    public void stopFlagStopsPlayAndOtherActionsDoNothing() {
        AdManager.playFlag = 1;
        // An intent whose action isn't "listener" sets no alarm and starts nothing, even with
        // playFlag at 1.
        new AlarmReceiver().onReceive(context, new Intent("other"));
        assertNull(alarms.peekNextScheduledAlarm());
        assertFalse(AdController.getInstance().playing);

        // With stopFlag set as well, a "listener" broadcast to this package must not turn playback
        // on.
        AdManager.stopFlag = 1;
        context.sendBroadcast(new Intent("listener").setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdController.getInstance().playing);

        AdManager.playFlag = 0;
        AdManager.stopFlag = 0;
        // With both flags cleared, the alarm leaves the playing field as it was, here true.
        AdController.getInstance().playing = true;
        fireAlarm();
        assertTrue(AdController.getInstance().playing);
    }
}
