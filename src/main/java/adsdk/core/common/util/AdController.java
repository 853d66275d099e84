package adsdk.core.common.util;

import com.solrolio.sdk.util.ErrorLogger;

/**
 * What AlarmReceiver's alarm sets going: it starts or stops the SDK's timed play, as
 * AdManager.playFlag and stopFlag ask. playing tells which holds now.
 */
public final class AdController {

    /**
     * Made lazily under the class lock by getInstance.
     */
    static AdController instance;

    /**
     * True from a play alarm until the next stop alarm.
     */
    public boolean playing = false;

    public static synchronized AdController getInstance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    public void onPlayAlarm() {
        playing = true;
        ErrorLogger.log("alarm: play");
    }

    public void onStopAlarm() {
        playing = false;
        ErrorLogger.log("alarm: stop");
    }
}
