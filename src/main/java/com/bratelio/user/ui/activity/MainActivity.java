/*
 * Runs the app's home screen: a navigation drawer, a toolbar title that opens a home-picker menu,
 * a fragment container holding HomeFragment, red-dot badges on drawer items, an optional banner ad
 * and a code scanner. initViewsAndEvents registers with EventBus and, for a logged-in user, posts
 * an EventSceneTree that this activity's own onEvent receives. That handler shows a wait dialog
 * and refreshes the scene tree; on success handlerRefreshSceneHome wires the title menu, sets the
 * title and posts home and detail events to other subscribers. onResume switches the drawer
 * between logged-in and logged-out states on every return, and onDestroy unregisters and flushes
 * helper state.
 */
package com.bratelio.user.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import cn.net.dalralor.adsdk.ad.AdCallback;
import cn.net.dalralor.adsdk.ad.AdError;
import cn.net.dalralor.adsdk.ad.ExpressBannerAd;

import com.google.android.material.navigation.NavigationView;
import com.bratelio.user.R;
import com.bratelio.user.callback.OnDialogClickListener;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.callback.OnPopMenuDismissListener;
import com.bratelio.user.callback.OnRefreshTreeListener;
import com.bratelio.user.entity.eventbus.EventSceneDetails;
import com.bratelio.user.entity.eventbus.EventSceneHome;
import com.bratelio.user.entity.eventbus.EventSceneTree;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.logic.Account;
import com.bratelio.user.logic.CheckUpgradeHelper;
import com.bratelio.user.logic.RedTipsClassify;
import com.bratelio.user.logic.RedTipsRecycler;
import com.bratelio.user.logic.RedTipsShare;
import com.bratelio.user.logic.RedTipsTempStation;
import com.bratelio.user.logic.ScenePathHelper;
import com.bratelio.user.logic.SceneTreeHelper;
import com.bratelio.user.logic.UIHelper;
import com.bratelio.user.logic.UserLogHelper;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.ui.fragment.HomeFragment;
import com.bratelio.user.ui.views.PrivacyProtectDialog;
import com.bratelio.user.ui.views.ToolbarPopMenu;
import com.bratelio.user.utils.DialogUtil;
import com.bratelio.user.utils.JsonUtils;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.SystemUtils;
import com.bratelio.user.utils.TasksUtils;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.ViewUtils;
import com.bratelio.user.utils.log.KLog;
import com.bratelio.user.utils.tasks.Tasks;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the drawer listener so that taps on NavigationView items arrive in
 * onNavigationItemSelected, which is registered in initViewsAndEvents.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.nav_view)
    NavigationView mNavView;
    @BindView(R.id.bannerContainer)
    LinearLayout bannerContainer;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivMenu)
    ImageView ivMenu;
    ImageView ivHead;
    TextView tvLoginRegister;
    MenuItem navClassify;
    MenuItem navTree;
    TextView tvArticleRedtips;
    TextView tvProblemRedtips;
    TextView tvRecyclerRedtips;
    TextView tvClassifyRedtips;
    TextView tvTempStationRedtips;
    /**
     * Starts at 0, so the first back press always shows the toast, because the current time minus
     * 0 exceeds 2000 ms.
     */
    private long mExitTime = 0;//记录以退出时间
    private CheckUpgradeHelper checkUpgradeHelper;
    private ExpressBannerAd nxBanner;
    /**
     * Set only from SceneTreeHelper.getCurrentHome(), both after a pick in the pop menu and after
     * a tree refresh, and then posted in an EventSceneHome.
     */
    private Scene homeScene;//当前的首页场景
    /**
     * Created by initTitlePopMenu before the scene tree is first refreshed; the click listeners
     * set in handlerRefreshSceneHome call show on it.
     */
    ToolbarPopMenu mPopMenu;
    /**
     * Checked in onActivityResult; it is separate from the camera permission request code 1 that
     * onRequestPermissionsResult handles.
     */
    private final int REQUEST_CODE_SCAN = 111;// 扫一扫的请求码

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * These hooks give BaseActivity false, null, null and 0; this class sets up the toolbar, title
     * text and drawer itself in initViewsAndEvents.
     */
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
        // Registration must come before the EventSceneTree post below; EventBus's default thread
        // mode delivers on the posting thread, so onEvent runs during that post.
        EventBus.getDefault().register(this);

        // With a translucent status bar, fitsSystemWindows pads the drawer clear of the status
        // bar, and clipToPadding false still lets it draw behind that padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            mDrawerLayout.setFitsSystemWindows(true);
            mDrawerLayout.setClipToPadding(false);
        }

        setSupportActionBar(mToolbar);
        // The built-in title is hidden because tvTitle shows the current home's name instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toggle links the toolbar's navigation icon to the drawer; syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        mNavView.setNavigationItemSelectedListener(this);
        mNavView.setItemIconTintList(null);//防止导航栏图标颜色发生变化

        View headerView = mNavView.getHeaderView(0);//获取头部布局
        ivHead = headerView.findViewById(R.id.ivHead);
        tvLoginRegister = headerView.findViewById(R.id.tvLoginRegister);
        navClassify = mNavView.getMenu().findItem(R.id.nav_classify);//获取导航栏菜单某项
        navTree = mNavView.getMenu().findItem(R.id.nav_tree);//获取导航栏菜单某项

        // Each of these five menu items needs a LinearLayout action view whose R.id.msg child is
        // the red-dot badge; any other layout type makes the cast throw.
        LinearLayout item1 = (LinearLayout) mNavView.getMenu().findItem(R.id.nav_question).getActionView();
        tvProblemRedtips = item1.findViewById(R.id.msg);
        LinearLayout item2 = (LinearLayout) mNavView.getMenu().findItem(R.id.nav_share).getActionView();
        tvArticleRedtips = item2.findViewById(R.id.msg);
        LinearLayout item3 = (LinearLayout) mNavView.getMenu().findItem(R.id.nav_recycler).getActionView();
        tvRecyclerRedtips = item3.findViewById(R.id.msg);
        LinearLayout item4 = (LinearLayout) mNavView.getMenu().findItem(R.id.nav_classify).getActionView();
        tvClassifyRedtips = item4.findViewById(R.id.msg);
        LinearLayout item5 = (LinearLayout) mNavView.getMenu().findItem(R.id.nav_temp).getActionView();
        tvTempStationRedtips = item5.findViewById(R.id.msg);

        // Default title until handlerRefreshSceneHome or a pop-menu pick supplies a home name.
        tvTitle.setText("我家");
        initTitlePopMenu();

        //初始化首页碎片Fragemnt
        // After a rotation or a process restore the fragment manager has already put it back.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
            // Passes null as the current fragment, so switchFragment takes its plain
            // add-and-commit path.
            switchFragment(R.id.fl_container, null, new HomeFragment());
        }
        // onEvent checks login again, so this post only saves a pointless event when the user is
        // logged out.
        if (Account.getInstance().isLogin()){
            EventBus.getDefault().post(new EventSceneTree().setRefreshSceneTree(true));
        }

        checkUpgradeHelper = new CheckUpgradeHelper(this);//查看新版本信息
        checkUpgradeHelper.checkVersion();

        showPrivacyProtectTips();

        // The callback gets separate flags for articles and problems. Either flag opens the drawer
        // after 1200 ms, so the user sees the badges.
        RedTipsShare.getInstance().getTips((hasArticle, hasProblem) -> {
            tvArticleRedtips.setVisibility(hasArticle ? View.VISIBLE : View.GONE);
            tvProblemRedtips.setVisibility(hasProblem ? View.VISIBLE : View.GONE);
            if (hasArticle || hasProblem){
                //有红点提示时自动展开侧边栏
                Tasks.postDelayed(() -> mDrawerLayout.openDrawer(Gravity.START),
                        1200);
            }
        });

        // Only the recycler flag comes from the callback. Classify and temp-station state are read
        // from their singletons at that moment, so all three badges refresh together, and any one
        // of them opens the drawer.
        RedTipsRecycler.getInstance().getRecyclerTips(hasTips -> {
            boolean hasClassifyTips = !RedTipsClassify.getInstance().isClassifyEmpty();
            tvClassifyRedtips.setVisibility(hasClassifyTips ? View.VISIBLE : View.GONE);
            boolean hasTempStationTips = !RedTipsTempStation.getInstance().isTempStationEmpty();
            tvTempStationRedtips.setVisibility(hasTempStationTips ? View.VISIBLE : View.GONE);
            tvRecyclerRedtips.setVisibility(hasTips ? View.VISIBLE : View.GONE);
            if (hasTips || hasClassifyTips || hasTempStationTips){
                //回收站、分类或临时收纳站有红点提示时自动展开侧边栏
                Tasks.postDelayed(() -> mDrawerLayout.openDrawer(Gravity.START),
                        1200);
            }
        });

        // Only the SplashAdActivity start writes the key; absent (e.g. after SplashActivity) means no banner.
        Boolean canLoadAd = (Boolean) TasksUtils.getDataFromSp("ShowAdUpdateAppStore");
        // Checks for null before unboxing, because a key that was never written gives null and
        // unboxing null throws NullPointerException.
        if (canLoadAd != null && canLoadAd){
            loadBannerAd();
        }

        // Same null guard as above: the reminder screen opens only when the stored flag is
        // explicitly true.
        Boolean showRemind = (Boolean) TasksUtils.getDataFromSp("RemindAccessNotify");
        if (showRemind != null && showRemind){
            //跳转提醒页面
            startActivity(SceneRemindActivity.class);
        }
    }

    /**隐私保护提示*/
    private void showPrivacyProtectTips(){
        // The dialog appears on every creation of this activity until some code stores a non-empty
        // value under this key.
        String privacy = (String) TasksUtils.getDataFromSp("PrivacyProtect");
        if(StringUtils.isEmpty(privacy)){
            new PrivacyProtectDialog(this).show();
        }
    }

    private void initTitlePopMenu(){
        // onClick gets the scene picked from the menu, and null is ignored. The pick is saved to
        // Account first, and the posted home is then read back from SceneTreeHelper rather than
        // taken from the pick. onDismiss turns the arrow back.
        mPopMenu = new ToolbarPopMenu(mContext, new OnPopMenuDismissListener() {
            @Override
            public void onClick(Scene homeScene) {
                if (homeScene != null){
                    tvTitle.setText(homeScene.getName());
                    Account.getInstance().setHome(homeScene);
                    MainActivity.this.homeScene = SceneTreeHelper.getInstance().getCurrentHome();
                    EventBus.getDefault().post(new EventSceneHome().setHomeScene(MainActivity.this.homeScene));
                }
            }

            @Override
            public void onDismiss() {
                ViewUtils.rotate180(false, ivMenu);
            }
        });
    }

    /**刷新首页的下拉菜单列表*/
    private void handlerRefreshSceneHome(){
        // Null or empty home lists leave ivMenu's alpha and click listeners as they were, so a
        // logged-out look set in onResume stays. Both listeners capture this exact list, and a
        // later refresh replaces them.
        List<Scene> mDataList = SceneTreeHelper.getInstance().getHomeList();
        if (mDataList != null){
            if (mDataList.size() > 0){
                ivMenu.setAlpha(1.0f);
                ivMenu.setOnClickListener(v -> {//点击箭头或者标题，打开popMenu
                    ViewUtils.rotate180(true, ivMenu);
                    mPopMenu.show(ivMenu, mDataList);
                });
                tvTitle.setOnClickListener(v -> {
                    ViewUtils.rotate180(true, ivMenu);
                    mPopMenu.show(ivMenu, mDataList);
                });
            }
        }

        // The title follows the home stored in Account, not homeScene; if none is stored, it falls
        // back to the default text.
        Scene home = Account.getInstance().getHome();
        if (home != null){
            tvTitle.setText(home.getName());
        }else{
            tvTitle.setText("我家");
        }
        homeScene = SceneTreeHelper.getInstance().getCurrentHome();
        // Both events tell other subscribers to reload once the tree is refreshed: one carries the
        // new current home, the other asks for the scene details to be refreshed.
        EventBus.getDefault().post(new EventSceneHome().setHomeScene(homeScene));
        EventBus.getDefault().post(new EventSceneDetails().setRefreshSceneDetails(true));

        //分类包含的场景ID不为空时，更新红点显示
        if (RedTipsClassify.getInstance().getIncludeSceneId() != null){
            // Badge data is rebuilt on a background task, and this thread cannot know when that
            // task ends. The timer below polls setRedTipsDisplay so the badges catch up once the
            // task finishes.
            Tasks.postAsync(() -> RedTipsClassify.getInstance().setIncludeScenePutData());
            refreshSceneRedTips();
        }

        dismissWaitDialog();
    }

    /**延迟刷新红点提示*/
    private void refreshSceneRedTips(){
        //创建刷新红点提示的定时器，8秒内每秒刷新一次
        CountDownTimer timer = new CountDownTimer(1000 * 8, 1000 * 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                setRedTipsDisplay();
            }

            @Override
            public void onFinish() {
                setRedTipsDisplay();
            }
        };

        timer.start();
    }
    
    /**刷新场景树*/
    private int refreshCount;
    private void refreshSceneTree(){
        // On success it continues to handlerRefreshSceneHome. On failure it only closes the wait
        // dialog and leaves the title, menu and badges unchanged.
        SceneTreeHelper.getInstance().refreshSceneTree(new OnRefreshTreeListener() {
            @Override
            public void onSuccess() {
                dismissWaitDialog();
                refreshCount = 0;
                handlerRefreshSceneHome();
            }

            @Override
            public void onFail() {
                dismissWaitDialog();
            }
        });
    }

    /**加载首页Banner广告*/
    private void loadBannerAd() {
        //获取屏幕宽度
        Point point = new Point();
        // The screen width in pixels is passed to the ad as its width, so the banner spans the
        // display.
        this.getWindowManager().getDefaultDisplay().getSize(point);
        float realWidth = point.x;

        // Nothing is shown until preload below finishes; show is called only from onAdLoaded, and
        // a failed load is only logged.
        nxBanner = new ExpressBannerAd(this, "YOUR_BANNER_AD_ID", bannerContainer, new AdCallback() {
            @Override
            public void onAdClicked() {
                /**Banner广告点击*/
            }

            @Override
            public void onAdLoaded() {
                /**Banner广告加载完成后调用 show 方法，将广告显示在广告容器中*/
                nxBanner.show();
            }

            @Override
            public void onError(AdError error) {
                /**Banner广告有错误发生*/
                KLog.e("banner onError " + error.getCode() + " " + error.getMessage());
            }

            @Override
            public void onAdShow() {
                /**广告展示成功*/
            }

            @Override
            public void onAdClose() {
                /**广告被关闭*/
            }
        }, 15000, realWidth, 1.0f);

        nxBanner.preload();
    }

    /**
     * Ignores null events, and refreshes the tree only when the event asks for it and the user is
     * logged in; the wait dialog shown here is closed by either refresh callback.
     */
    @Subscribe
    public void onEvent(EventSceneTree event) {
        if(event != null) {
            if (event.isRefreshSceneTree() && Account.getInstance().isLogin()){
                showWaitDialog();
                refreshSceneTree();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does it go to the
        // double-press exit.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            exit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.home){
            mDrawerLayout.openDrawer(Gravity.START);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        mDrawerLayout.closeDrawer(Gravity.START);//关闭左侧抽屉
        // Tapping the item that is already checked only closes the drawer.
        if (menuItem.isChecked()) {
            return true;
        }
        //等待关闭抽屉的动画，延迟180ms
        mDrawerLayout.postDelayed(() -> setNavigationItemSelected(menuItem), 180);
        return true;
    }

    /**
     * Share, question, store and settings open for anyone. Every other item needs a login, and a
     * logged-out user is sent to LoginActivity instead. Scan asks for the camera permission with
     * request code 1 when it is missing, and the answer arrives in onRequestPermissionsResult.
     */
    private void setNavigationItemSelected(MenuItem menuItem){
        switch (menuItem.getItemId()) {
            case R.id.nav_share:{
                startActivity(ArticleListActivity.class);
            }break;
            case R.id.nav_question:{
                startActivity(ProblemActivity.class);
            }break;
            case R.id.nav_store:{//打开淘宝店铺
                // Hands a store name to UIHelper, which opens the store page.
                UIHelper.openTaobaoStore(this, "简趣收纳精致生活");
            }break;
            case R.id.nav_setting:{//设置
                startActivity(SettingActivity.class);
            }break;
            default:{
                if(!Account.getInstance().isLogin()){
                    startActivity(LoginActivity.class);//未登录的用户提示用户进行登录
                    return;
                }
                switch (menuItem.getItemId()) {
                    case R.id.nav_add:{
                        HomeAddActivity.start(mContext, true, null);
                    }break;
                    case R.id.nav_tree:{
                        startActivity(ModuleTreeActivity.class);
                    }break;
                    case R.id.nav_classify:{
                        startActivity(SceneClassifyActivity.class);
                    }break;
                    case R.id.nav_recycler:{
                        startActivity(RecyclerActivity.class);
                    }break;
                    case R.id.nav_scan:{
                        if (ContextCompat.checkSelfPermission(
                                mContext, Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(mContext,
                                    new String[]{Manifest.permission.CAMERA}, 1);
                        }else{
                            gotoCaptureActivity();
                        }
                    }break;
                    case R.id.nav_jingdong:{
                        startActivity(JingDongActivity.class);
                    }break;
                    case R.id.nav_temp:{
                        startActivity(TempStationActivity.class);
                    }break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so logging in or out on another screen shows up here. When logged
        // in, the header clicks are cleared and the mobile number is shown. When logged out, the
        // header leads to login and the title menu is dimmed and disabled.
        if (Account.getInstance().isLogin()){//用户登录了
            ivHead.setImageResource(R.mipmap.icon_head_login);
            ivHead.setOnClickListener(null);
            tvLoginRegister.setText(Account.getInstance().getMobile());
            tvLoginRegister.setOnClickListener(null);
            navClassify.setVisible(true);
            navTree.setVisible(true);
            setRedTipsDisplay();
            // Both helpers run on each resume while logged in, not once per session.
            UIHelper.createTempStation();//在用户登录的情况下，才创建默认的临时收纳站
            UIHelper.UploadUserDevice(mContext);//上传用户设备
        }else{
            ivHead.setImageResource(R.mipmap.icon_head);
            ivHead.setOnClickListener(v -> startActivity(LoginActivity.class));
            tvLoginRegister.setText("登录/注册");
            tvLoginRegister.setOnClickListener(v -> startActivity(LoginActivity.class));
            navClassify.setVisible(false);
            navTree.setVisible(false);
            tvTitle.setText("我家");
            tvTitle.setOnClickListener(null);
            ivMenu.setAlpha(0.1f);
            ivMenu.setOnClickListener(null);
            tvRecyclerRedtips.setVisibility(View.GONE);
        }

        // Article and problem badges are re-read in both branches, because they do not depend on
        // login.
        boolean articleTips = RedTipsShare.getInstance().isOpenArticleTips();
        tvArticleRedtips.setVisibility(articleTips ? View.VISIBLE : View.GONE);
        boolean problemTips = RedTipsShare.getInstance().isOpenProblemTips();
        tvProblemRedtips.setVisibility(problemTips ? View.VISIBLE : View.GONE);

        super.onResume();
    }

    private void exit() {
        // For example, presses at t and at t+1500 ms finish the activity; a second press at t+2500
        // ms shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            ToastUtils.show("再按一次退出程序");
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
    
    @Override
    protected void onDestroy() {
        //取消订阅
        EventBus.getDefault().unregister(this);
        // Clean-up runs before super.onDestroy: unregistering stops events to this destroyed
        // activity, and the helper calls save the recycler time, reset the home and path state and
        // upload the logs.
        RedTipsRecycler.getInstance().saveLastUseTime();//记录一次使用回收站的时间
        SceneTreeHelper.getInstance().clearSetFirstHome();//清除预先设置的首页
        ScenePathHelper.getInstance().clearStackPath();//清除存放顶层场景的容器
        UserLogHelper.getInstance().UploadUserLogs();//上传用户记录
        super.onDestroy();
    }

    /**
     * A null current fragment means a plain add committed with commit. Otherwise the current
     * fragment is hidden and the target is added, or shown if it is already added. Fragments are
     * hidden, not replaced, so their state is kept.
     */
    protected void switchFragment(int resId, Fragment currentFragment, Fragment targetFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        //如果没有被添加那么添加一下否则显示出来
        if (currentFragment == null) {
            transaction.add(resId, targetFragment);
            transaction.commit();
        } else {
            if (!targetFragment.isAdded()) {
                transaction.hide(currentFragment).add(resId, targetFragment);
            } else {
                transaction.hide(currentFragment).show(targetFragment);
            }
            //commitAllowingStateLoss()和commit()都可以完成提交事务并刷新FragmentActivity的功能
            //区别在于：commit()在activity状态保存之后执行会报错，而commitAllowingStateLoss()无所谓
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Reads the three singletons at call time; it is called from onResume and from each tick of
     * the refresh timer.
     */
    private void setRedTipsDisplay(){
        boolean hasRecyclerTips = !RedTipsRecycler.getInstance().isRecyclerEmpty();
        tvRecyclerRedtips.setVisibility(hasRecyclerTips ? View.VISIBLE : View.GONE);
        boolean hasClassifyTips = !RedTipsClassify.getInstance().isClassifyEmpty();
        tvClassifyRedtips.setVisibility(hasClassifyTips ? View.VISIBLE : View.GONE);
        boolean hasTempStationTips = !RedTipsTempStation.getInstance().isTempStationEmpty();
        tvTempStationRedtips.setVisibility(hasTempStationTips ? View.VISIBLE : View.GONE);
    }

    /***********************************************************************************************
     ********Scan
     **********************************************************************************************/
    private void gotoCaptureActivity(){
        // The scanner gets its settings through the zxingConfig extra: beep, vibration, bar codes
        // allowed and a framed, not full-screen, scan area. Its result comes back through
        // REQUEST_CODE_SCAN.
        Intent intent = new Intent(mContext, CaptureExtraActivity.class);
        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(true);
        config.setShake(true);
        config.setDecodeBarCode(true);
        config.setReactColor(R.color.white);
        config.setScanLineColor(R.color.yellow);
        config.setFullScreenScan(false);
        intent.putExtra("zxingConfig", config);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    /**
     * 扫一扫触发请求相机权限后的判定
     * 如果允许了相机权限，则直接打开扫一扫页面；
     * 如果没有允许，提示用户缺少权限，无法使用扫一扫功能，方便引导到设置中心授予权限
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty grantResults array, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    gotoCaptureActivity();
                } else {
                    // On a denial, confirming the dialog opens the app's system settings so the
                    // user can grant the camera permission; cancelling does nothing.
                    DialogUtil.showDialog(mContext, "提示",
                            "当前应用缺少摄像头权限，无法使用扫一扫功能。如若需要，请单击【确定】按钮前往设置中心进行权限授权。",
                            "取消", "确定", false, new OnDialogClickListener() {
                        @Override
                        public void onConfirm() {
                            SystemUtils.startAppSettings(mContext);
                        }
                        @Override
                        public void onCancel() {

                        }
                    });
                }
            }
            break;
            default:
                // Request codes other than 1 are passed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**处理扫描的结果*/
        if(requestCode == REQUEST_CODE_SCAN){
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String decodedText = data.getStringExtra("codedContent");
                    scanBarCode(decodedText);
                }
            }
        }
    }

    private void scanBarCode(String decodedText){
        // Empty scan text is dropped silently.
        if(StringUtils.isEmpty(decodedText))
            return;

        KLog.json(JsonUtils.toJson(decodedText));
        // The scanned text must be JSON for a Scene. When fromJson gives null, a toast is shown;
        // otherwise the detail screen opens for the parsed scene.
        Scene scene = JsonUtils.fromJson(decodedText, Scene.class);
        if (scene == null){
            ToastUtils.show("未找到该场景");
            return;
        }
        SceneDetailActivity.start(mContext, scene);
    }
}
