/*
 * Settings screen: it shows the app version and cache size and routes button clicks to browser
 * pages, the upgrade check, cache clearing, logout and account screens. setCacheSize does the
 * cache work in the background through Tasks and writes the resulting size text into tvCacheSize.
 * It runs read-only at start and with clearing after the user confirms. Login state from Account
 * decides whether the feedback, password and mobile buttons open their screens or LoginActivity,
 * and onResume shows the logout button only when logged in.
 */
package com.bratelio.user.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratelio.user.R;
import com.bratelio.user.callback.OnDialogClickListener;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.entity.model.Version;
import com.bratelio.user.logic.Account;
import com.bratelio.user.logic.CheckUpgradeHelper;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.utils.CacheUtils;
import com.bratelio.user.utils.DialogUtil;
import com.bratelio.user.utils.SystemUtils;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.Utils;
import com.bratelio.user.utils.tasks.Completion;
import com.bratelio.user.utils.tasks.Tasks;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class SettingActivity extends BaseActivity {


    @BindView(R.id.tvCacheSize)
    TextView tvCacheSize;

    @BindView(R.id.btExist)
    Button btExist;

    /**
     * A new helper is created on each update tap and kept in this field.
     */
    CheckUpgradeHelper checkUpgradeHelper;

    @BindView(R.id.tvVerName)
    TextView tvVerName;

    // Computes the cache size in the background, optionally clearing the cache first
    private void setCacheSize(final boolean needClear) {
        Tasks.executeInBackground(this, () -> {
            if (needClear) {
                CacheUtils.clearCache(SettingActivity.this);
            }
            return CacheUtils.getCacheSize(SettingActivity.this);
        }, new Completion<String>() {
            @Override
            public void onError(Context context, Exception e) {
                if (needClear) {
                    ToastUtils.show("清空失败");
                }
            }

            @Override
            public void onSuccess(Context context, String size) {
                tvCacheSize.setText(size);
            }
        });
    }


    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_view;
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
    protected String getTitleName() {
        return "设置";
    }

    @Override
    protected void initViewsAndEvents() {
        // Shows the version name between a "v" prefix and a suffix, for example "v2.1版本" for
        // version name 2.1.
        tvVerName.setText("v" + SystemUtils.getVerName(this) + "版本");
        setCacheSize(false);
    }


    /**
     * One handler serves the ten listed buttons and picks the action by view id.
     */
    @OnClick({R.id.btCache, R.id.btExist, R.id.btFeedback, R.id.btPwdModify,
            R.id.btPrivacy, R.id.btReward, R.id.btUpdate, R.id.btHelpCenter,
            R.id.btChangeMobile, R.id.btAboutUs})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btPrivacy:
                BrowserActivity.start(this, "用户隐私与服务协议", "http://app.storage-host.example/service");
                break;
            case R.id.btAboutUs:
                BrowserActivity.start(mContext, "关于我们", "https://mp.weixin.qq.com/s/DJN2W4nGgbUvXLIf3qq0-w");
                break;
            case R.id.btUpdate:
                // The wait dialog stays up until the version check calls back, either way.
                showWaitDialog("正在检查更新");
                checkUpgradeHelper = new CheckUpgradeHelper(this);
                checkUpgradeHelper.checkVersion(new ResultCallback<Version>() {
                    @Override
                    public void onFailure(String msg) {
                        dismissWaitDialog();
                        // This one failure message stands for the up-to-date case and is shown as
                        // a success tip instead of an error toast.
                        if (msg.equals("已经是最新版本")) {
                            Utils.showTipDialog(mContext, msg, QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
                        } else {
                            ToastUtils.show(msg);
                        }
                    }

                    @Override
                    public void onSuccess(Version result) {
                        dismissWaitDialog();
                    }
                });
                break;
            case R.id.btReward:
                startActivity(RewardActivity.class);
                break;
            case R.id.btFeedback:
                // Feedback, password change and mobile change all send a logged-out user to
                // LoginActivity instead.
                if (Account.getInstance().isLogin()) {
                    startActivity(FeedbackActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }

                break;
            case R.id.btCache:
                DialogUtil.showDialog(mContext, "是否清除缓存？", new OnDialogClickListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // true makes the background task clear the cache before measuring it
                        // again.
                        setCacheSize(true);
                    }
                });
                break;
            case R.id.btExist:
                DialogUtil.showDialog(mContext, "是否退出注销登录？", new OnDialogClickListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // Logs out, then closes settings.
                        Account.getInstance().logout();
                        finish();
                    }
                });
                break;
            case R.id.btPwdModify:
                if (Account.getInstance().isLogin()) {
                    startActivity(PwdModifyActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }

                break;
            case R.id.btChangeMobile:
                if (Account.getInstance().isLogin()) {
                    startActivity(ChangeMobileActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.btHelpCenter:
                startActivity(ProblemActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Checked on every resume, so the button updates on return, for example after logging in
        // through LoginActivity opened from this screen.
        btExist.setVisibility(Account.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        super.onResume();
    }
}
