/*
 * Places a ChargingFragment in the content area of a window shown over the keyguard. back() posts
 * LockFinishEvent before finishing, so listeners hear of the close.
 */
package com.gallatix.keeplive.ad;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gallatix.keeplive.ad.event.LockFinishEvent;
import com.gallatix.keeplive.ad.fragment.ChargingFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows the charging page over the lock screen. The page's close button calls back().
 */
public class LockScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setShowWhenLocked exists from API 27; older releases get the same effect through the
        // window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second page.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ChargingFragment())
                    .commit();
        }
    }

    public void back() {
        EventBus.getDefault().post(new LockFinishEvent());
        finish();
    }
}
