/*
 * Bottom share sheet for a link: shareContent stores the content, title, optional image URL and
 * target URL, then shows the dialog. On its first show, onCreate creates and registers the WeChat
 * API and wires the buttons, which read those stored fields when tapped. Two buttons send a
 * webpage message to a WeChat chat or to the timeline, one copies the URL to the clipboard, and
 * one opens the system chooser with plain text. Each button dismisses the dialog.
 */
package com.bratelio.user.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.bratelio.user.R;
import com.bratelio.user.utils.ImageUtils;
import com.bratelio.user.utils.SystemUtils;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.tasks.Tasks;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信好友分享
 */
public class WXShareDialog extends Dialog {

    /**
     * Passed both to createWXAPI and to registerApp in onCreate.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private String mContent;
    private String mTitle;
    private String mTargetUrl;
    private String mImageUrl;
    protected Context mContext;
    private IWXAPI mWxApi;


    public WXShareDialog(@NonNull Activity context) {
        super(context, R.style.BottomDialogStyle);
        this.mContext = context;
        Window window = getWindow();
        // Removing the decor padding lets the MATCH_PARENT width below reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(layoutParams);
    }

    /**
     * Needs mWxApi, which is only set in onCreate; the buttons that call this are also wired
     * there, so it always runs after creation.
     */
    private void share(boolean isTimeline) {
        //先验证有没有安装微信
        if (!mWxApi.isWXAppInstalled()) {
            ToastUtils.show("您还未安装微信客户端");
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mTargetUrl;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mTitle;
        msg.description = mContent;
        // A thumbnail is added only when an image URL was given and the bitmap loads. The image is
        // scaled to 150 × 150 before compressing; otherwise the message has no thumbData.
        if (mImageUrl != null) {
            Bitmap bitmap = ImageUtils.getNetImageBitmap(mImageUrl);
            if (bitmap != null) {
                msg.thumbData = ImageUtils.compressBitmap(Bitmap.createScaledBitmap(bitmap, 150, 150, true));
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // true picks the timeline scene and false a single chat.
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        req.message = msg;
        // The current time in milliseconds serves as the request's transaction tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        mWxApi.sendReq(req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog_layout);

        mWxApi = WXAPIFactory.createWXAPI(mContext, WX_APP_ID);
        mWxApi.registerApp(WX_APP_ID);


        findViewById(R.id.btCancel).setOnClickListener(v -> dismiss());

        //微信好友
        findViewById(R.id.btWechat).setOnClickListener(v -> {
            // share is posted through Tasks.postAsync rather than called here, and the dialog
            // closes right away without waiting for it.
            Tasks.postAsync(() -> share(false));
            dismiss();
        });

        //微信圈
        findViewById(R.id.btCircle).setOnClickListener(v -> {
            Tasks.postAsync(() -> share(true));
            dismiss();
        });

        //复制连接
        findViewById(R.id.btCopy).setOnClickListener(v -> {
            ToastUtils.show("链接已复制到剪切板");
            SystemUtils.copy(mContext, mTargetUrl);
            dismiss();
        });

        //更多分享
        findViewById(R.id.btMore).setOnClickListener(v -> {


            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, mTitle);
            // The text is a bracketed prefix, the title, two spaces and the URL; for title "A" and
            // URL "u" it reads the prefix followed by "A  u".
            shareIntent.putExtra(Intent.EXTRA_TEXT, "【简趣收纳】" + mTitle + "  " + mTargetUrl);
            //设置分享列表的标题，并且每次都显示分享列表
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(Intent.createChooser(shareIntent, "分享到"));
            dismiss();
        });


    }


    /**
     * Passes a null image URL, so the WeChat message carries no thumbnail.
     */
    public void shareContent(String content, String title, String targetUrl) {
        shareContent(content, title, null, targetUrl);
    }

    /**
     * The fields are set before show(), so buttons wired once in onCreate read the latest values;
     * a later call overwrites them for the next share.
     */
    public void shareContent(String content, String title, String imageUrl, String targetUrl) {
        mContent = content;
        mTitle = title;
        mImageUrl = imageUrl;
        mTargetUrl = targetUrl;
        show();
    }
}
