package com.bratelio.user.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratelio.user.R;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.entity.Model;
import com.bratelio.user.logic.Account;
import com.bratelio.user.logic.ActivityManager;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class PwdModifyActivity extends BaseActivity {
    @BindView(R.id.etOldPwd)
    EditText etOldPwd;
    @BindView(R.id.etNewPwd)
    EditText etNewPwd;
    @BindView(R.id.etConfirmPwd)
    EditText etConfirmPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pwd_modify;
    }

    @Override
    protected int getMenu() {
        return 0;
    }

    @Override
    protected String getTitleName() {
        return "修改密码";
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

    }

    @OnClick(R.id.btConfirm)
    public void onClick(View view) {
        String tip = null;
        switch (view.getId()) {
            case R.id.btConfirm://提交
                String oldPwd = etOldPwd.getText().toString().trim();
                String newPwd = etNewPwd.getText().toString().trim();
                String confirmPwd = etConfirmPwd.getText().toString().trim();
                if (oldPwd.length() < 6 || oldPwd.length() > 20) {
                    tip = "请输入原密码";
                    break;
                }
                if (StringUtils.isEmpty(newPwd)) {
                    tip = "请输入新密码";
                    break;
                }
                if (newPwd.length() < 6 || newPwd.length() > 20) {
                    tip = "请输入6-20位字母、数字或符号组合";
                    break;
                }
                if (StringUtils.isEmpty(confirmPwd)) {
                    tip = "请输入确认密码";
                    break;
                }
                if (!TextUtils.equals(newPwd, confirmPwd)) {
                    tip = "两次密码不一致，请仔细检查";
                    break;
                }
                if (oldPwd.equals(newPwd)){
                    tip = "新密码不能和旧密码一致";
                    break;
                }
                resetPwd(oldPwd,newPwd);
                break;
            default:
                break;
        }
        if (tip != null) {
            ToastUtils.show(tip);
        }
    }
    /**
     * 重置密码
     * @param oldPwd 原密码
     * @param newPwd 新密码
     */
    private void resetPwd(String oldPwd,String newPwd) {
        showWaitDialog();
        Map<String, String> params = new HashMap<>();
        params.put("oldPassword", oldPwd);
        params.put("newPassword", newPwd);

        OkHttp.getInstance().put("http://app.example/api/v1/user/update/pwd", params, new ResultCallback<Model>() {
            @Override
            public void onFailure(String msg) {
                dismissWaitDialog();
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(Model result) {
                dismissWaitDialog();
                ToastUtils.show("密码修改成功");
                startActivity(LoginActivity.class);
                //退出登录
                Account.getInstance().logout();
                ActivityManager.getAppManager().finishActivity(SettingActivity.class);
                ActivityManager.getAppManager().finishActivity(MainActivity.class);

                finish();
            }
        });
    }
}
