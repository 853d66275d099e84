/*
 * Forwards each received broadcast Intent to the thread of the supplied Handler, as the obj of a
 * Message.
 */
package com.solrolio.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class AppReceiver extends BroadcastReceiver {
    /**
     * Only the one-argument constructor sets this; onReceive dereferences it, so register
     * instances built with a Handler.
     */
    Handler handler;

    public AppReceiver() {
    }

    public AppReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Message message = handler.obtainMessage();
        message.obj = intent;
        message.sendToTarget();
    }
}
