package com.belranex.answer.extra;

import android.content.Context;
import android.content.Intent;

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

    /**
     * Opens the extra mode in place of the app's screens: the task they stood in is cleared.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, ExtraActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
