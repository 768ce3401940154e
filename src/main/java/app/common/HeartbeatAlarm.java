/*
 * One alarm plus one dynamically registered receiver. schedule registers the receiver once on the
 * application context and sets a one-shot wakeup alarm, and onReceive forwards to
 * HeartbeatManager.ping. cancel removes only the alarm, while cancelSdk removes both. The static
 * receiver field and the two synchronized methods keep the receiver registered at most once.
 */
package app.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import app.channel.HeartbeatManager;

/**
 * Wakes the device for the next IM heartbeat: an alarm INTERVAL from now whose broadcast makes
 * HeartbeatManager ping. The receiver is registered with the first schedule and dropped by cancelSdk.
 */
public class HeartbeatAlarm extends BroadcastReceiver {
    static final String ACTION = "app.common.HEARTBEAT";
    static final long INTERVAL = 4 * 60 * 1000L;
    private static HeartbeatAlarm receiver;

    private static PendingIntent pendingIntent(Context context) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        // Request code 0 and the same action give an equal PendingIntent on every call, so
        // schedule replaces any pending alarm and cancel finds it.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static synchronized void schedule(Context context) {
        Context app = context.getApplicationContext();
        if (receiver == null) {
            receiver = new HeartbeatAlarm();
            if (Build.VERSION.SDK_INT >= 33) {
                app.registerReceiver(receiver, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
            } else {
                app.registerReceiver(receiver, new IntentFilter(ACTION));
            }
        }
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // INTERVAL is 240000 ms. set fires once and the system may deliver it late, so each
        // further heartbeat needs another schedule call.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + INTERVAL, pendingIntent(app));
    }

    public static void cancel(Context context) {
        Context app = context.getApplicationContext();
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent(app));
    }

    /** Cancels the alarm and stops listening for it. */
    public static synchronized void cancelSdk(Context context) {
        // cancel on its own would leave the receiver registered.
        cancel(context);
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        HeartbeatManager.getInstance().ping(context);
    }
}
