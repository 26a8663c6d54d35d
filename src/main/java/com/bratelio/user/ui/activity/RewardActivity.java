/*
 * Shows two code images on a yellow-themed screen and saves both as JPEG files when btSave is
 * tapped. saveImage draws a laid-out layout into a bitmap on the UI thread and writes it in a
 * background task. It then broadcasts a media scan for the new file and calls back with it. The
 * save button chains two calls, so llAlipay is saved only after llWechat has been saved.
 */
package com.bratelio.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.bratelio.user.R;
import com.bratelio.user.callback.Callback;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.utils.ImageUtils;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.tasks.Completion;
import com.bratelio.user.utils.tasks.Tasks;

import java.io.File;

public class RewardActivity extends BaseActivity {

    @BindView(R.id.ivWechat)
    ImageView ivWechat;
    @BindView(R.id.ivAlipay)
    ImageView ivAlipay;
    @BindView(R.id.llWechat)
    LinearLayout llWechat;
    @BindView(R.id.llAlipay)
    LinearLayout llAlipay;
    @BindView(R.id.btSave)
    Button btSave;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_reward;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected String getTitleName() {
        return "赞赏";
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
        // The status bar and mTopBar both take the yellow colour, so the whole top of the screen
        // matches.
        setStatusBarBackgroundColor(R.color.yellow);
        mTopBar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.yellow));
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second save is started from the first one's callback, which runs only in
                // onSuccess. If the first write fails, onError shows a toast and the second save
                // is never attempted.
                saveImage(llWechat, "简趣微信赞赏码", new Callback<File>() {
                    @Override
                    public void onCallback(File file) {
                        saveImage(llAlipay, "简趣支付宝赞赏码", new Callback<File>() {
                            @Override
                            public void onCallback(File file) {
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Returns before the file exists. callback receives the file only after a successful write and
     * is not called on failure.
     */
    private void saveImage(LinearLayout view, String name, Callback<File> callback) {
        // The view must already be laid out. A width or height of 0 makes createBitmap throw. It
        // is drawn here on the UI thread; only the file is written in the background.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        // The bitmap is fully drawn before this call, so the background task only encodes and
        // writes it, as name plus ".jpg".
        Tasks.executeInBackground(mContext, () -> {
            return ImageUtils.saveImageToSD("/sdcard/Bratelio", name + ".jpg", bitmap);
        }, new Completion<File>() {
            @Override
            public void onError(Context context, Exception e) {
                ToastUtils.show("保存失败");
            }

            @Override
            public void onSuccess(Context context, File file) {
                // The scan broadcast makes the saved file visible to gallery apps without waiting
                // for a later media rescan.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                context.sendBroadcast(intent);
                ToastUtils.show("保存成功");
                callback.onCallback(file);
            }
        });
    }
}
