/*
 * Registers a new account from a phone number, an SMS code and a password. initViewsAndEvents logs
 * out any current account, ties the confirm button to the agreement checkbox and builds a
 * 60-second resend countdown. onClick dispatches the three tappable views and validates input
 * before sendSMS or register posts to the server. On success, register stores the credentials and
 * token in the Account singleton, posts a scene-tree refresh event, and closes the login screen
 * and this one.
 */
package com.bratelio.user.ui.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratelio.user.R;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.entity.Model;
import com.bratelio.user.entity.eventbus.EventSceneTree;
import com.bratelio.user.entity.model.Register;
import com.bratelio.user.logic.Account;
import com.bratelio.user.logic.ActivityManager;
import com.bratelio.user.logic.UserLogHelper;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.etMobile)
    EditText etMobile;
    @BindView(R.id.etVerifyCode)
    EditText etVerifyCode;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.tvGetCode)
    TextView tvGetCode;
    @BindView(R.id.cbProtocal)
    CheckBox cbProtocal;
    @BindView(R.id.btConfirm)
    Button btConfirm;

    /**
     * Created in initViewsAndEvents and started only after the server confirms a code was sent. It
     * is cancelled in onDestroy so that ticks stop writing to views after the activity is gone.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected String getTitleName() {
        return "注册";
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
        Account.getInstance().logout();

        btConfirm.setEnabled(true);
        // Confirm starts enabled and only follows the checkbox once its state changes, so
        // unticking blocks registration.
        cbProtocal.setOnCheckedChangeListener((buttonView, isChecked) -> btConfirm.setEnabled(isChecked));

        // Runs for 60 000 ms with 1 000 ms ticks, and onTick shows whole seconds by integer
        // division. For example, 59 990 ms left gives 59, so the label reads "59s…".
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetCode.setText(millisUntilFinished / 1000 + "s重新发送");
            }

            @Override
            public void onFinish() {
                tvGetCode.setText("获取验证码");
                tvGetCode.setEnabled(true);
                tvGetCode.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.gray));
            }
        };
    }

    @Override
    protected void onDestroy() {
        // countDownTimer is assigned in initViewsAndEvents, which must have run before this or the
        // call throws NullPointerException.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @OnClick({R.id.btConfirm, R.id.tvGetCode, R.id.tvProtocal})
    public void onClick(View view) {
        String toast = "";
        switch (view.getId()) {
            case R.id.tvProtocal:
                BrowserActivity.start(this, "用户隐私与服务协议", "http://app.sample-app.example/service");
                break;
            case R.id.tvGetCode:
                String mobile = etMobile.getText().toString().trim();
                // Here the number only has to be non-empty and 11 characters long; the leading "1"
                // check applies only on confirm.
                if (StringUtils.isEmpty(mobile) || mobile.length() != 11) {
                    toast = "请输入正确的手机号";
                    ToastUtils.show(toast);
                } else {
                    sendSMS(mobile);
                }
                break;
            case R.id.btConfirm:
                mobile = etMobile.getText().toString().trim();
                String verifyCode = etVerifyCode.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                // Checks run in order and stop at the first failure, so only one toast appears.
                // For example, a 10-digit number fails here before the code or password is
                // examined. The password is accepted at 6 to 20 characters after trimming.
                if (StringUtils.isEmpty(mobile) || !(mobile.length() == 11) || !mobile.startsWith("1")) {
                    toast = "请输入正确的手机号码";
                    ToastUtils.show(toast);
                } else if (StringUtils.isEmpty(verifyCode) || !(verifyCode.length() == 4)) {
                    toast = "请输入4位数验证码";
                    ToastUtils.show(toast);
                } else if (StringUtils.isEmpty(password) || !(password.length() >= 6) || !(password.length() <= 20)) {
                    toast = "密码只能为6-20位";
                    ToastUtils.show(toast);
                } else {
                    register(mobile, password, verifyCode);
                }
                break;

        }
    }

    /**
     * The wait dialog is dismissed on both outcomes, so a failed request does not leave it on
     * screen.
     */
    private void sendSMS(String mobile) {
        showWaitDialog("发送中...");
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("usetype", "register");
        OkHttp.getInstance().post("https://app.sample-app.example/api/v1/user/sms", params, new ResultCallback<Model>() {

            @Override
            public void onSuccess(Model response) {
                dismissWaitDialog();
                ToastUtils.show("发送成功");
                // The countdown and the disabled state begin only on success, so a failed request
                // leaves the link usable for another try.
                countDownTimer.start();
                tvGetCode.setEnabled(false);
                tvGetCode.setTextColor(ContextCompat.getColor(mContext, R.color.gray_white));
            }

            @Override
            public void onFailure(String msg) {
                dismissWaitDialog();
                ToastUtils.show(msg);
            }
        });
    }

    private void register(final String mobile, final String password, final String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("verifyCode", verifyCode);
        showWaitDialog("正在注册");
        OkHttp.getInstance().post("https://app.sample-app.example/api/v1/user/register", params, new ResultCallback<Register>() {

            @Override
            public void onSuccess(Register response) {
                dismissWaitDialog();
                // The account is filled in before the refresh event is posted and before either
                // screen is closed.
                Account.getInstance().setLogin(true);
                Account.getInstance().setMobile(mobile);
                Account.getInstance().setPassword(password);
                Account.getInstance().setUserId(response.getUserId());
                Account.getInstance().setToken(response.getToken());

                UserLogHelper.getInstance().setLoginTime();

                EventBus.getDefault().post(new EventSceneTree().setRefreshSceneTree(true));

                ToastUtils.show("恭喜您，注册成功");
                // LoginActivity is closed through the activity manager first, then this activity
                // finishes, so neither screen remains after registering.
                ActivityManager.getAppManager().finishActivity(LoginActivity.class);
                finish();
            }

            @Override
            public void onFailure(String msg) {
                dismissWaitDialog();
                ToastUtils.show(msg);
            }
        });
    }
}
