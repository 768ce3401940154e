/*
 * Starts LockScreenActivity and feeds it battery state through sticky ACTION_BATTERY_CHANGED
 * broadcasts. It checks the status, percentage, remaining-time and speed texts, that the ad slot
 * is a shown AdTemplateView, and that the close button finishes the page. The main looper is idled
 * after each broadcast so the registered receivers run before the texts are read.
 */
package com.gallatix.keeplive.ad.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.gallatix.R;
import com.gallatix.keeplive.ad.AdTemplateView;
import com.gallatix.keeplive.ad.LockScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChargingFragmentTest {

    /**
     * Builds the battery intent. The page's percentage is level over scale, so 90 of 200 reads as
     * 45%.
     */
    private static Intent battery(int status, int level, int scale) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale);
    }

    private static String text(LockScreenActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void lockScreenShowsTheBatteryStateAndTheAdSlotAndCloses() {
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();

        // Sent as sticky so that a later read of the current battery state gets this intent.
        activity.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, 90, 200));
        shadowOf(Looper.getMainLooper()).idle();
        // 45%: 55 missing percent at 2.5 minutes each is 137 minutes.
        assertEquals("充电中...", text(activity, R.id.tv_charging_status));
        assertEquals("45%", text(activity, R.id.tv_count));
        assertEquals("2小时17分", text(activity, R.id.tv_time));
        assertEquals("快速", text(activity, R.id.tv_speed));
        assertTrue(activity.findViewById(R.id.ad_template_lock_screen) instanceof AdTemplateView);
        assertTrue(activity.findViewById(R.id.ad_template_lock_screen).isShown());

        // Unplugged at 90%, the page re-reads the sticky battery state.
        activity.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 90, 100));
        // The sticky state is replaced first because the disconnect broadcast only triggers the
        // re-read and carries no level of its own.
        activity.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("充电结束", text(activity, R.id.tv_charging_status));
        assertEquals("25分", text(activity, R.id.tv_time));
        assertEquals("缓慢", text(activity, R.id.tv_speed));

        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
