/*
 * Hosts one fragment supplied by the subclass inside the shared public layout, on top of the
 * reward-ad behavior inherited from BaseAdActivity. Back presses, key presses, new intents and
 * permission results are forwarded to that fragment. When createFragment returns null, nothing is
 * added and every forward is skipped, so the activity's own handling applies.
 */
package com.belranex.answer.middle.base;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.ddjs.qdt.R;

import app.core.lib.ui.base.BaseFragment;

public abstract class BaseFragmentActivity extends BaseAdActivity {

    public BaseFragment fragment;

    @Override
    public int getLayoutId() {
        return R.layout.layout_public_activity;
    }

    @Override
    public void initView() {
        super.initView();

        fragment = createFragment();
        if (fragment == null) {
            return;
        }
        // replace removes whatever already sits in fl_root. commitAllowingStateLoss commits even
        // after state was saved, at the risk that the change is not restored.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_root, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public abstract BaseFragment createFragment();

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            // A true result means the fragment consumed the back press, so the activity's default
            // handling does not run.
            if (fragment.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment sees the key first. If it returns true, it has handled the key and
        // super.onKeyDown does not run.
        if (fragment != null) {
            if (fragment.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // super runs first, then the fragment sees the same intent.
        if (fragment != null) {
            fragment.onNewIntent(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public final BaseFragment getFragment() {
        return this.fragment;
    }

    /**
     * Only swaps the reference that forwards go to; it does not change which fragment is shown in
     * fl_root.
     */
    public final void setFragment(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }
}
