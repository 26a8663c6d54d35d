/*
 * Shows a static about-us screen: BaseActivity builds it from the layout id, the fixed title and
 * the back flag returned here. There is no menu (icon 0, null listener) and nothing is wired in
 * initViewsAndEvents.
 */
package com.bratelio.user.ui.activity;

import com.bratelio.user.R;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.ui.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected String getTitleName() {
        return "关于我们";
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

    }

}
