package com.solrolio.sdk.receiver;

import adsdk.core.common.AdRegistry;
import adsdk.core.common.util.AdController;
import adsdk.core.common.util.AlarmScheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String s = intent.getAction();
		// Other actions are ignored and do not reschedule the alarm.
		if (s.equals("listener")) {
			if (AdRegistry.playFlag == 1) {
				AdController.getInstance().onPlayAlarm();
			}
			if (AdRegistry.stopFlag == 1) {
				AdController.getInstance().onStopAlarm();
			}
			// Rescheduling on every "listener" broadcast keeps the alarm repeating.
			AlarmScheduler.schedule(context);
		}
	}

}
