/*
 * Collects feedback text, asks the user to confirm, then posts it with the account's mobile number
 * to the feedback endpoint and closes the screen on success. The input is trimmed, and blank input
 * is rejected with a toast before any dialog opens. The soft keyboard is opened when the views are
 * set up.
 */
package com.bratelio.user.ui.activity;

import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.bratelio.user.R;
import com.bratelio.user.callback.OnDialogClickListener;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.entity.Model;
import com.bratelio.user.logic.Account;
import com.bratelio.user.net.OkHttp;
import com.bratelio.user.net.ResultCallback;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.utils.DialogUtil;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.SystemUtils;
import com.bratelio.user.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.btSave)
    Button btSave;
    @BindView(R.id.etAsk)
    EditText etAsk;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected String getTitleName() {
        return "意见反馈";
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

        btSave.setOnClickListener(view -> {
            // The trimmed text is captured at tap time, so the confirm dialog submits that value
            // even if the field is edited while the dialog is open.
            String content = etAsk.getText().toString().trim();
            if (StringUtils.isEmpty(content)) {
                ToastUtils.show("请输入反馈内容");
                return;
            }
            DialogUtil.showDialog(mContext, "是否提交反馈？", new OnDialogClickListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    createFeedback(content);
                }
            });
        });

        // 打开软键盘
        SystemUtils.showInputMethod(mContext);
    }

    /**
     * 提交反馈
     */
    final void createFeedback(String content) {
        // The wait dialog is dismissed in both callbacks.
        showWaitDialog();
        Map<String, String> params = new HashMap<>();
        // The mobile number comes from the Account singleton, not from the screen.
        params.put("mobile", Account.getInstance().getMobile());
        params.put("content", content);
        OkHttp.getInstance().post("http://api.example/api/v1/feedback/create", params, new ResultCallback<Model>() {
            @Override
            public void onFailure(String errMessage) {
                dismissWaitDialog();
                ToastUtils.show(errMessage);
            }

            @Override
            public void onSuccess(Model model) {
                dismissWaitDialog();
                ToastUtils.show("您的反馈我们已收到，我们会尽快处理，谢谢！", 4000);
                // The screen closes only on success; after a failure the text stays in the field,
                // so it can be sent again.
                finish();
            }
        });
    }
}
