/*
 * Lets the user change the account's phone number in two steps: request an SMS code for the new
 * number, then submit the number with that code. onClick checks the input before either request:
 * 11 characters for the number, 4 for the code. A successful send starts a 60-second countdown
 * that keeps the code button disabled and shows the seconds left, re-enabling it when it ends. A
 * successful change stores the number in Account and closes the screen; the timer is created in
 * initViewsAndEvents and cancelled in onDestroy.
 */
package com.bratelio.user.ui.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratelio.user.R;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.entity.Model;
import com.bratelio.user.logic.Account;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 更改手机号
 */
public class ChangeMobileActivity extends BaseActivity {

    @BindView(R.id.btConfirm)
    Button btConfirm;
    @BindView(R.id.etMobile)
    EditText etMobile;
    @BindView(R.id.etVerifyCode)
    EditText etVerifyCode;
    @BindView(R.id.tvGetCode)
    TextView tvGetCode;

    /**
     * Created once and reused for every send; cancelling it in onDestroy keeps ticks from updating
     * views after the screen is gone.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_mobile;
    }

    @Override
    protected String getTitleName() {
        return "更换手机号";
    }

    @Override
    protected int getMenu() {
        return 0;
    }

    @Override
    protected OnMenuClickListener getMenuClick() {
        return null;
    }

    @OnClick({R.id.tvGetCode, R.id.btConfirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvGetCode:
                String mobile1 = etMobile.getText().toString().trim();
                // Length is the only check here, so a 10-digit entry is refused before any request
                // is sent.
                if (StringUtils.isEmpty(mobile1) || mobile1.length() != 11) {
                    ToastUtils.show("请输入正确的手机号");
                    return;
                }
                sendSMS(mobile1);
                break;
            case R.id.btConfirm:
                String mobile2 = etMobile.getText().toString().trim();
                String verifyCode = etVerifyCode.getText().toString().trim();
                if (StringUtils.isEmpty(mobile2) || mobile2.length() != 11) {
                    ToastUtils.show("请输入正确的手机号码");
                    return;
                }
                // The code must be exactly 4 characters after trimming.
                if (StringUtils.isEmpty(verifyCode) || verifyCode.length() != 4) {
                    ToastUtils.show("请输入4位数验证码");
                    return;
                }
                changeMobile(mobile2, verifyCode);
                break;
        }
    }

    @Override
    protected void initViewsAndEvents() {
        // 设置倒计时
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetCode.setText((millisUntilFinished / 1000) + "s重新发送");
            }

            @Override
            public void onFinish() {
                tvGetCode.setText("获取验证码");
                tvGetCode.setEnabled(true);
                // Restores the normal color; onSuccess of sendSMS greyed it to gray_white while
                // disabled.
                tvGetCode.setTextColor(ContextCompat.getColor(ChangeMobileActivity.this, R.color.gray));
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown; cancelling a timer that never started does nothing.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * 发送验证码
     *
     * @param mobile 手机号码
     */
    private void sendSMS(String mobile) {
        showWaitDialog("发送中...");
        Map<String, String> body = new HashMap<>();
        body.put("mobile", mobile);
        body.put("usetype", "changeMobile");
        OkHttp.getInstance().post("https://api.example/api/v1/user/sms", body, new ResultCallback<Model>() {
            @Override
            public void onSuccess(Model response) {
                dismissWaitDialog();
                ToastUtils.show("发送成功");
                // 开启验证码获取倒计时
                countDownTimer.start();
                // Disabling the button blocks another request until onFinish enables it again.
                tvGetCode.setEnabled(false);
                tvGetCode.setTextColor(ContextCompat.getColor(mContext, R.color.gray_white));
            }

            @Override
            public void onFailure(String message) {
                dismissWaitDialog();
                ToastUtils.show(message);
            }
        });
    }

    /**
     * 修改手机号
     * @param mobile 手机号码
     * @param verifyCode 验证码
     */
    private void changeMobile(final String mobile, String verifyCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("verifyCode", verifyCode);
        showWaitDialog("正在修改");
        OkHttp.getInstance().put("https://api.example/api/v1/user/update/mobile", params, new ResultCallback<Model>() {
            @Override
            public void onSuccess(Model response) {
                dismissWaitDialog();
                // The local number changes only on success; on failure the old one stays and the
                // screen remains open for another try.
                Account.getInstance().setMobile(mobile);
                ToastUtils.show("恭喜您，修改成功");
                finish();
            }

            @Override
            public void onFailure(String message) {
                dismissWaitDialog();
                ToastUtils.show(message);
            }
        });
    }

}
