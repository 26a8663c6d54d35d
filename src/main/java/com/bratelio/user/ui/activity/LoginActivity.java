/*
 * Checks the typed mobile and password and posts them to the login request. On success it stores
 * the login state, credentials, user id and token in Account, marks the login time and asks the
 * scene tree to refresh. It then opens MainActivity only if none is running, and closes. The
 * register and forgotten-password links just start their screens.
 */
package com.bratelio.user.ui.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.bratelio.user.R;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.entity.eventbus.EventSceneTree;
import com.bratelio.user.entity.model.Login;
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

/**
 * Login with mobile and password, the same request as the splash's automatic login. Register and
 * PwdModify close it by class through ActivityManager.
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.etMobile)
    EditText etMobile;
    @BindView(R.id.etPassword)
    EditText etPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected String getTitleName() {
        return "登录";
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

    @OnClick({R.id.btLogin, R.id.tvRegister, R.id.tvForgetPwd})
    public void onClick(View view) {
        // One handler serves the three clicks bound in LoginActivity_ViewBinding, telling them
        // apart by view id.
        switch (view.getId()) {
            case R.id.tvRegister:
                startActivity(RegisterActivity.class);
                break;
            case R.id.tvForgetPwd:
                startActivity(PwdForgetActivity.class);
                break;
            case R.id.btLogin:
                // Both fields are trimmed. The mobile is checked first, so with both empty only
                // the mobile prompt shows and no request goes out.
                String mobile = etMobile.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                if (StringUtils.isEmpty(mobile)) {
                    ToastUtils.show("请输入手机号");
                } else if (StringUtils.isEmpty(password)) {
                    ToastUtils.show("请输入密码");
                } else {
                    login(mobile, password);
                }
                break;
        }
    }

    /**
     * The callback captures mobile and password and stores exactly what was sent, not what the
     * fields hold later.
     */
    private void login(final String mobile, final String password) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        showWaitDialog("正在登录");
        OkHttp.getInstance().post("https://app.example/api/v1/user/login", params, new ResultCallback<Login>() {

            @Override
            public void onSuccess(Login response) {
                // The dialog closes first, then Account is filled with the login flag, mobile,
                // password, user id and token. The tree refresh is posted only after the token is
                // stored.
                dismissWaitDialog();
                Account.getInstance().setLogin(true);
                Account.getInstance().setMobile(mobile);
                Account.getInstance().setPassword(password);
                Account.getInstance().setUserId(response.getUserId());
                Account.getInstance().setToken(response.getToken());

                UserLogHelper.getInstance().setLoginTime();

                EventBus.getDefault().post(new EventSceneTree().setRefreshSceneTree(true));

                ToastUtils.show("登录成功");
                // PwdModifyActivity closes the main screen before it opens this one.
                if (ActivityManager.getAppManager().getActivity(MainActivity.class) == null) {
                    startActivity(MainActivity.class);
                }
                // Closes this screen in both cases, so back does not return to the form.
                finish();
            }

            @Override
            public void onFailure(String msg) {
                // On failure Account is left untouched and the form stays open for another try.
                dismissWaitDialog();
                ToastUtils.show(msg);
            }
        });
    }
}
