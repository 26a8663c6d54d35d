/*
 * Shows a list of image URLs full-screen in a swipeable banner, opened through start with a
 * starting position and the URLs as intent extras. initViewsAndEvents reads them back, and
 * setImageBanner builds the banner, keeps the "n/total" text in step with the selected page and
 * closes the screen when an image is tapped. The menu text button also finishes the activity.
 */
package com.bratelio.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;

import com.bratelio.user.R;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.logic.ActivityManager;
import com.bratelio.user.ui.adapter.ImageBannerAdapter;
import com.bratelio.user.ui.base.BaseActivity;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图展示
 */
public class BigImageActivity extends BaseActivity {

    @BindView(R.id.imageBanner)
    Banner imageBanner;
    @BindView(R.id.tvIndicator)
    TextView tvIndicator;

    /**
     * Zero-based index of the first image shown, from the Position extra, 0 when absent.
     */
    int position;
    ArrayList<String> imageUrls;

    @Override
    protected boolean canBack() {
        return true;
    }

    public static void start(Context context, int position, ArrayList<String> imageUrls) {
        Intent intent = new Intent(context, BigImageActivity.class);
        intent.putExtra("Position", position);
        intent.putStringArrayListExtra("ImageUrls", imageUrls);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_big_image;
    }

    @Override
    protected String getTitleName() {
        return "附件大图";
    }

    @Override
    protected int getMenu() {
        return 0;
    }

    @Override
    protected String getMenuText() {
        return "关闭";
    }

    @Override
    protected OnMenuClickListener getMenuClick() {
        return v -> finish();
    }

    @Override
    protected void initViewsAndEvents() {
        position = getIntent().getIntExtra("Position", 0);
        imageUrls = getIntent().getStringArrayListExtra("ImageUrls");
        setImageBanner(imageUrls);
    }

    private void setImageBanner(List<String> imageUrls) {
        // With no URLs the banner and the indicator text are left unset.
        if (imageUrls == null || imageUrls.isEmpty()) {
            return;
        }

        // The indicator is one-based: position 2 of 5 images reads 3/5.
        tvIndicator.setText((position + 1) + "/" + imageUrls.size());
        // Auto looping is off so pages change only by swiping, and the lifecycle observer ties the
        // banner to this activity.
        imageBanner.addBannerLifecycleObserver(this)
                .setAdapter(new ImageBannerAdapter(mContext, imageUrls))
                .setIndicator(new CircleIndicator(mContext), false)
                .setCurrentItem(position + 1, false)
                .isAutoLoop(false)
                .addOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Here position is the listener's parameter, shadowing the field; e.g.
                        // page 0 of 4 images shows 1/4.
                        tvIndicator.setText((position + 1) + "/" + imageUrls.size());
                    }
                })
                .start();

        // 点击图片后关闭界面
        imageBanner.setOnBannerListener((data, position) -> ActivityManager.getAppManager().finishActivity());
    }

}
