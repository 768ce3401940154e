/*
 * Base activity that hides its window from screenshots, sets the layout given by getLayoutId,
 * obtains an activity-scoped AnswerViewModel, then calls initView and then initData, so both hooks
 * can use the view model.
 */
package com.belranex.answer.middle.base;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.belranex.answer.home.AnswerViewModel;

import app.core.main.common.ui.PageHost;

public abstract class BaseActivity extends AppCompatActivity implements PageHost {

    public AnswerViewModel answerViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps window content out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(getLayoutId());
        // Scoped to this activity, so the same instance survives configuration changes.
        answerViewModel = new ViewModelProvider(this).get(AnswerViewModel.class);
        // Runs after setContentView so subclasses can find their views.
        initView();
        initData();
    }


    public void initView() {

    }

    public void initData() {

    }
}
