/*
 * Hosts SplashTwoFragment, which runs the cold-start splash ad, with no setup of its own.
 */
package com.belranex.answer.main;

import com.belranex.answer.middle.base.BaseFragmentActivity;

import app.core.lib.ui.base.BaseFragment;

public final class SplashTwoActivity extends BaseFragmentActivity {
    @Override
    public BaseFragment createFragment() {
        return new SplashTwoFragment();
    }
}
