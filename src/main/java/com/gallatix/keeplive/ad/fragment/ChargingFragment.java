/*
 * Shows the device's charge state: a percentage, a status label, a rough time to full and a speed
 * label. A receiver registered in onViewCreated for power-connected, power-disconnected and
 * battery-changed broadcasts calls refreshBatteryChanged, which reads the sticky battery intent
 * and rewrites the text views, and the receiver is unregistered in onDestroyView. The close button
 * hands control back to the host only when the host is the lock screen activity.
 */
package com.gallatix.keeplive.ad.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gallatix.R;
import com.gallatix.keeplive.ad.AdTemplateView;
import com.gallatix.keeplive.ad.LockScreenActivity;

import common.ui.anim.ViewAnimHelper;

public class ChargingFragment extends Fragment {
    private final static String TAG = "ChargingFragment::";

    private TextView mTvTime;
    private TextView mTvCount;
    private TextView mTvSpeed;
    private TextView mTvStatus;
    private View mRootView;
    private MyReceiver mReceiver;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_charging, container, false);
        initView();
        return mRootView;
    }

    private void initView() {
        View ivClose = mRootView.findViewById(R.id.iv_close);
        mTvCount = mRootView.findViewById(R.id.tv_count);
        mTvTime = mRootView.findViewById(R.id.tv_time);
        mTvSpeed = mRootView.findViewById(R.id.tv_speed);
        mTvStatus = mRootView.findViewById(R.id.tv_charging_status);

        ViewAnimHelper.with(ivClose).build().applyTo(ivClose);
        ivClose.setOnClickListener(this::onCloseClicked);
    }

    /**
     * Does nothing unless the host is a LockScreenActivity; in that case it calls that activity's
     * back method.
     */
    private void onCloseClicked(View view) {
        if (getActivity() instanceof LockScreenActivity) {
            ((LockScreenActivity) getActivity()).back();
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshBatteryChanged() {
        if (getActivity() == null) return;

        try {
            // Passing a null receiver only fetches the last sticky battery broadcast without
            // subscribing; if none is returned, the reads that follow fail and the catch below
            // swallows the error.
            Intent intent = getActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // 是否在充电
            boolean isCharging = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_CHARGING;

            if (isCharging) mTvStatus.setText("充电中...");

            // 当前电量
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            // 总电量
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Float math keeps the ratio before truncation: level 45 of scale 100 gives 45, and
            // level 1 of scale 3 gives 33.
            int percentage = (int) (100f * level / scale);
            mTvCount.setText(percentage + "%");
            // When not charging, a full battery gets the full label and anything lower gets the
            // charging-ended label; while charging, the label set above stays.
            if (!isCharging) {
                if (percentage >= 100) {
                    mTvStatus.setText("已充满");
                } else {
                    mTvStatus.setText("充电结束");
                }
            }

            if (percentage >= 100) {
                mTvTime.setText("0分");
            } else {
                // Counts 2.5 minutes per missing percent: at 40% that is 60*2.5 = 150 minutes,
                // shown as 2 hours 30 minutes; at 90% it is 25 minutes, shown with no hour part.
                int mins = (int) ((100 - percentage) * 2.5);
                int hour = mins / 60;
                mins = mins % 60;
                if (hour >= 1) {
                    mTvTime.setText(hour + "小时" + mins + "分");
                } else {
                    mTvTime.setText(mins + "分");
                }
            }

            // 80% or more shows the slow label, and anything lower shows the fast label.
            if (percentage >= 80) {
                mTvSpeed.setText("缓慢");
            } else {
                mTvSpeed.setText("快速");
            }

            Log.d(TAG, "refreshBatteryChanged: " + "");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // This call throws if the receiver was never registered or the fragment has no activity;
        // the catch lets view teardown carry on.
        try {
            getActivity().unregisterReceiver(mReceiver);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Battery-changed is a sticky broadcast, so registering delivers the current battery state
        // at once and fills the views without waiting for a change.
        mReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        if (getActivity() != null) getActivity().registerReceiver(mReceiver, intentFilter);
    }

    // 广播接收者
    public class MyReceiver extends BroadcastReceiver {
        /**
         * Runs on the main thread for each matching broadcast; the action check repeats the
         * filter, so only the three registered actions refresh the views.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: " + intent.getAction());
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_BATTERY_CHANGED) ||
                    TextUtils.equals(intent.getAction(), Intent.ACTION_POWER_DISCONNECTED) ||
                    TextUtils.equals(intent.getAction(), Intent.ACTION_POWER_CONNECTED)) {
                refreshBatteryChanged();
            }
        }
    }

    public void refreshAd() {
        try {
            AdTemplateView sceneTemplateView = mRootView.findViewById(R.id.ad_template_lock_screen);
            sceneTemplateView.postDelayed(() -> {
            }, 500);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
