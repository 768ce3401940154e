/*
 * Hosts MainFragment as the main screen and runs two side jobs: a broadcast receiver and an
 * optional fixed-rate interstitial timer. When the receiver sees a close-system-dialogs broadcast,
 * it sets the static needSplash flag. The next onStart reads that flag and may open
 * SplashActivity, which clears the flag again when it pauses. onCreate registers the receiver and
 * the EventBus subscription and marks the app as in the foreground. onDestroy undoes all three and
 * stops the scheduler, so the two methods must stay paired.
 */
package com.belranex.answer.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.gallatix.keeplive.ad.LogExtensionKt;
import com.gallatix.keeplive.ad.event.LockFinishEvent;
import com.belranex.answer.middle.base.BaseFragmentActivity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.core.lib.ad.manager.AppLogger;
import common.base.app.data.config.AppConfig;
import app.core.lib.ui.base.BaseFragment;
import app.core.lib.ui.util.PermissionChecker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class MainActivity extends BaseFragmentActivity {

    /**
     * Static, so it is shared by every instance. AppReceiver sets it true, showSplashIfNeeded and
     * SplashActivity.onPause set it false, and onStart reads it.
     */
    public static boolean needSplash = false;

    public static final Companion Companion = new Companion();

    @Override
    public BaseFragment createFragment() {
        return new MainFragment();
    }

    /**
     * A single worker thread runs the timed interstitial. shutdownNow in onDestroy stops it for
     * good, because a shut-down executor cannot take new tasks.
     */
    public final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    public final AppReceiver appReceiver = new AppReceiver();

    public Runnable scheduleRunnable;

    public static final void setNeedSplash(boolean needSplash) {
        MainActivity.needSplash = needSplash;
    }

    /**
     * Launches SplashActivity only when the config's debug flag is true; the local needSplash
     * hides the static field of the same name. Either way the static flag is reset to false. The
     * returned value tells whether the splash was launched.
     */
    public final boolean showSplashIfNeeded() {
        boolean needSplash = AppLogger.Companion.getConfig().isDebug();
        AppLogger.Companion.log("前往 splash 页面 " + needSplash);
        if (needSplash) {
            SplashActivity.Companion.launch(this);
        }
        // The reset happens even when no splash is launched, so each broadcast leads to at most
        // one splash check in onStart.
        setNeedSplash(false);
        return needSplash;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set back to false in onDestroy, so the foreground flag spans this activity's
        // create-to-destroy lifetime.
        AppConfig.INSTANCE.setInForeground(true);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // The receiver listens for three actions, but only close-system-dialogs changes any state.
        // It must be unregistered in onDestroy or the activity context leaks.
        registerReceiver(appReceiver, intentFilter);
        // The guard is needed because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The runnable runs on the scheduler thread and shows the ad on the main thread; the
        // scheduler is shut down in onDestroy. The first run comes one interval after
        // onCreate, then one every interval in seconds. A zero or negative interval makes
        // scheduleAtFixedRate throw.
        if (AppConfig.INSTANCE.isScheduleEnabled()) {
            scheduleRunnable = new Runnable() {
                @Override
                public final void run() {
                    Log.d("MainActivity::", "onCreate: start initial " + PermissionChecker.Companion.hasPermission(MainActivity.this));
                    // Permission and the popup-allowed setting are checked on each tick, so a
                    // change to either takes effect without rescheduling.
                    if (PermissionChecker.Companion.hasPermission(MainActivity.this) && AppConfig.INSTANCE.isPopupAllowed()) {
                        // The ad must be shown on the UI thread, because the scheduler thread
                        // cannot touch views.
                        runOnUiThread(() -> showInterstitialFullScreen(1, "定时弹起插屏"));
                    }
                }
            };
            scheduler.scheduleAtFixedRate(scheduleRunnable, AppConfig.INSTANCE.getScheduleIntervalSeconds(), AppConfig.INSTANCE.getScheduleIntervalSeconds(), TimeUnit.SECONDS);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(appReceiver);
        // shutdownNow drops pending ticks and interrupts a running one, so no tick fires against a
        // destroyed activity.
        scheduler.shutdownNow();
        AppConfig.INSTANCE.setInForeground(false);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread; the handler only logs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onLockFinishEvent(LockFinishEvent event) {
        Log.d("MainActivity::", "onLockFinishEvent: ");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("MainActivity::", "onRequestPermissionsResult: requestCode: " + requestCode + ", permissions:" + permissions + ", grantResults:" + grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLogger.Companion.log("是否需要重新启动 splash: " + needSplash);
        // True here means a close-system-dialogs broadcast arrived while this activity was alive
        // and no reset has happened since.
        if (needSplash) {
            showSplashIfNeeded();
        }
    }

    /**
     * A non-static inner receiver bound to this activity. A null intent or a null action is
     * tolerated and logged as "null".
     */
    public final class AppReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogExtensionKt.log(String.valueOf(intent != null ? intent.getAction() : null), "MainActivity::");
            String action = intent != null ? intent.getAction() : null;
            if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                LogExtensionKt.log("onReceive: " + (intent != null ? intent.getStringExtra("reason") : null), "MainActivity::");
                // Only sets the flag; the splash decision waits for the next onStart.
                MainActivity.Companion.setNeedSplash(true);
            }
        }
    }

    /**
     * Holds no state. Its setNeedSplash forwards to the static setter, so other classes can clear
     * or set the flag through MainActivity.Companion.
     */
    public static final class Companion {
        public Companion() {
        }

        public final void setNeedSplash(boolean needSplash) {
            MainActivity.setNeedSplash(needSplash);
        }
    }
}
