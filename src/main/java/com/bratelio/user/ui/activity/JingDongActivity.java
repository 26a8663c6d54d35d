/*
 * Shows discount products in tabs, one JDProductFragment per elite id. The adapter builds each
 * page with its id in the fragment arguments, and the tab layout takes its labels from the same
 * adapter.
 */
package com.bratelio.user.ui.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.bratelio.user.R;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.ui.fragment.JDProductFragment;

/**
 * 京东折扣享: one JDProductFragment page per elite id, in tabs.
 */
public class JingDongActivity extends BaseActivity {

    @BindView(R.id.tabSegment)
    TabLayout mTabSegment;

    @BindView(R.id.viewPager)
    ViewPager mViewPager;

    /**
     * ELITE_IDS and TITLES are parallel: the count comes from ELITE_IDS and a position's title
     * from TITLES, so both must keep the same length and order.
     */
    private static final int[] ELITE_IDS = {22, 27, JDProductFragment.MIAO_SHA_ID};
    private static final String[] TITLES = {"热销爆品", "家居日用", "秒杀"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jing_dong;
    }

    @Override
    protected String getTitleName() {
        return "京东折扣享";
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
    protected boolean canBack() {
        return true;
    }

    @Override
    protected void initViewsAndEvents() {
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return ELITE_IDS.length;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Makes a fresh fragment on each call. The state adapter may destroy a page that
                // leaves range and call this again later, so a page must rebuild from its
                // arguments.
                Fragment fragment = new JDProductFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("EliteId", ELITE_IDS[position]);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // With three pages and a limit of one, showing the first page keeps the second alive. The
        // third is made only when it comes into range.
        mViewPager.setOffscreenPageLimit(1);
        mTabSegment.setupWithViewPager(mViewPager);
    }
}
