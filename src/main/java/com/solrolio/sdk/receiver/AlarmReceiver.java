/*
 * Handles the "listener" broadcast: it calls the AdController play and stop handlers when their
 * AdManager flags equal 1, then reschedules the alarm.
 */
package com.solrolio.sdk.receiver;

import com.solrolio.sdk.AdManager;
import adsdk.core.common.util.AdController;
import adsdk.core.common.util.AlarmScheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("listener")) {
			if (AdManager.playFlag == 1) {
				AdController.getInstance().onPlayAlarm();
			}
			if (AdManager.stopFlag == 1) {
				AdController.getInstance().onStopAlarm();
			}
			// This runs regardless of the flags, so the alarm chain keeps repeating.
			AlarmScheduler.schedule(context);
		}
	}

}
