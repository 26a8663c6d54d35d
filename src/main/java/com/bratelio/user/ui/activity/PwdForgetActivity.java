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
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class PwdForgetActivity extends BaseActivity {
    @BindView(R.id.etMobile)
    EditText etMobile;
    @BindView(R.id.etVerifyCode)
    EditText etVerifyCode;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.tvGetCode)
    TextView tvGetCode;
    @BindView(R.id.btConfirm)
    Button btConfirm;
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pwd_forget;
    }

    @Override
    protected int getMenu() {
        return 0;
    }

    @Override
    protected String getTitleName() {
        return "忘记密码";
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected OnMenuClickListener getMenuClick() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        btConfirm.setEnabled(true);
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetCode.setText(millisUntilFinished / 1000 + "s重新发送");
            }

            @Override
            public void onFinish() {
                tvGetCode.setText("获取验证码");
                tvGetCode.setEnabled(true);
                tvGetCode.setTextColor(ContextCompat.getColor(PwdForgetActivity.this, R.color.gray));
            }
        };
    }

    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }

    @OnClick({R.id.tvGetCode, R.id.btConfirm})
    public void onClick(View view) {
        String mobile, verifyCode, password;
        String tip = null;
        switch (view.getId()) {
            case R.id.tvGetCode://获取验证码
                mobile = etMobile.getText().toString().trim();
                if (StringUtils.isEmpty(mobile) || mobile.length() != 11) {
                    tip = "请输入正确的手机号";
                    break;
                }
                sendSMS(mobile);
                break;
            case R.id.btConfirm://提交
                mobile = etMobile.getText().toString().trim();
                verifyCode = etVerifyCode.getText().toString().trim();
                password = etPassword.getText().toString().trim();
                if (StringUtils.isEmpty(mobile) || mobile.length() != 11) {
                    tip = "请输入正确的手机号码";
                    break;
                }
                if (StringUtils.isEmpty(verifyCode) || verifyCode.length() != 4) {
                    tip = "请输入4位数验证码";
                    break;
                }
                if (StringUtils.isEmpty(password) || password.length() < 6 || password.length() > 20) {
                    tip = "密码只能为6-20位";
                    break;
                }

                forgetPwd(mobile,password,verifyCode);
                break;
            default:
                break;
        }
        if (tip != null) {
            ToastUtils.show(tip);
        }
    }
    /**
     * 发送短信
     *
     * @param mobile 手机号
     */
    private void sendSMS(String mobile) {
        showWaitDialog("发送中...");
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("usetype", "forgetPwd");
        OkHttp.getInstance().post("http://app.example/api/v1/user/sms", params, new ResultCallback<Model>() {
            @Override
            public void onFailure(String msg) {
                dismissWaitDialog();
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(Model model) {
                dismissWaitDialog();
                ToastUtils.show("发送成功");
                countDownTimer.start();
                tvGetCode.setEnabled(false);
                tvGetCode.setTextColor(ContextCompat.getColor(mContext,R.color.gray_white));
            }
        });
    }

    /**
     * 重置密码
     * @param mobile 手机号
     * @param password 新密码
     * @param code 验证码
     */
    private void forgetPwd(String mobile,String password,String code) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("verifyCode", code);
        showWaitDialog();
        OkHttp.getInstance().put("http://app.example/api/v1/user/forget", params, new ResultCallback<Model>() {
            @Override
            public void onFailure(String msg) {
                dismissWaitDialog();
                ToastUtils.show(msg);
            }
            @Override
            public void onSuccess(Model result) {
                dismissWaitDialog();
                ToastUtils.show("密码重设成功");
                finish();
            }
        });
    }

}
