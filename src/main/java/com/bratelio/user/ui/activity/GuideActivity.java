package com.bratelio.user.ui.activity;

import com.bratelio.user.R;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.utils.SystemUtils;
import com.bratelio.user.utils.TasksUtils;

/**
 * 引导页. The splash screens open it while "VerName" is not stored. Its start button stores the
 * current version name, so later launches take the splash's login and ad path, and opens
 * MainActivity.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected boolean canBack() {
        return false;
    }

    @Override
    protected String getTitleName() {
        return null;
    }

    @Override
    protected int getMenu() {
        return 0;
    }

    @Override
    protected OnMenuClickListener getMenuClick() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        findViewById(R.id.btStart).setOnClickListener(v -> {
            TasksUtils.saveDataToSp("VerName", SystemUtils.getVerName(this));
            startActivity(MainActivity.class);
            finish();
        });
    }
}
