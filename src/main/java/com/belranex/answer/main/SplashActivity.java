package com.belranex.answer.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.belranex.answer.middle.base.BaseFragmentActivity;

import app.core.lib.ui.base.BaseFragment;

/**
 * Full-screen host for SplashFragment, started by MainActivity when a splash is requested.
 */
public final class SplashActivity extends BaseFragmentActivity {

    public static final Companion Companion = new Companion();

    @Override
    public BaseFragment createFragment() {
        return new SplashFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(1024, 1024);
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Sticky immersive mode: hide status and navigation bars
        decorView.setSystemUiVisibility(4102);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag on pause stops MainActivity's next onStart from launching the splash
        // again.
        MainActivity.Companion.setNeedSplash(false);
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * A null context is ignored without error.
         */
        public final void launch(Context context) {
            if (context == null) {
                return;
            }
            context.startActivity(new Intent(context, SplashActivity.class));
        }
    }
}
