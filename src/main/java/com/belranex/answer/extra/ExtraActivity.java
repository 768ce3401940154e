package com.belranex.answer.extra;

import com.belranex.answer.middle.base.BaseFragmentActivity;

import app.core.lib.ui.base.BaseFragment;

/**
 * Screen whose content is the new ExtraFragment returned by createFragment.
 */
public final class ExtraActivity extends BaseFragmentActivity {

    @Override
    public BaseFragment createFragment() {
        return new ExtraFragment();
    }
}
