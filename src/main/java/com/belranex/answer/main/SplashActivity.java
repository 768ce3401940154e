/*
 * Full-screen host for SplashFragment, launched from MainActivity when a splash is due. On create
 * it hides the status and navigation bars. Whenever it pauses, it clears MainActivity's needSplash
 * flag, so returning to MainActivity does not relaunch the splash.
 */
package com.belranex.answer.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.belranex.answer.middle.base.BaseFragmentActivity;

import app.core.lib.ui.base.BaseFragment;

public final class SplashActivity extends BaseFragmentActivity {

    public static final Companion Companion = new Companion();

    @Override
    public BaseFragment createFragment() {
        return new SplashFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Sticky immersive mode: hide status and navigation bars
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, not only when the splash finishes, so any interruption also clears
        // the flag.
        MainActivity.Companion.setNeedSplash(false);
    }

    public static final class Companion {
        public Companion() {
        }

        public final void launch(Context context) {
            // A null context is ignored and nothing is launched.
            if (context == null) {
                return;
            }
            context.startActivity(new Intent(context, SplashActivity.class));
        }
    }
}
