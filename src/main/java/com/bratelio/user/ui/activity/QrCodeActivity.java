/*
 * Shows the scene passed in the launching intent as a QR code of its JSON form, with the scene's
 * path and name beneath it. The save button renders the code panel to a JPEG once storage write
 * permission is held. If permission is missing, the save is retried from
 * onRequestPermissionsResult under request code 2 when the user grants it. The open button either
 * launches the label-printing app named by PRINT_APP_PACKAGE_NAME or opens a download page in a
 * browser, chosen once during setup. An ad image is loaded below the code, and tapping it opens
 * the ad URL in a shop app if one is installed, or in BrowserActivity otherwise.
 */
package com.bratelio.user.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.google.zxing.WriterException;
import com.bratelio.user.R;
import com.bratelio.user.callback.Callback;
import com.bratelio.user.callback.OnMenuClickListener;
import com.bratelio.user.entity.model.Scene;
import com.bratelio.user.logic.ImageProxy;
import com.bratelio.user.logic.ScenePathHelper;
import com.bratelio.user.logic.UIHelper;
import com.bratelio.user.ui.base.BaseActivity;
import com.bratelio.user.utils.ImageUtils;
import com.bratelio.user.utils.JsonUtils;
import com.bratelio.user.utils.QrCodeUtils;
import com.bratelio.user.utils.ScreenUtils;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.SystemUtils;
import com.bratelio.user.utils.ToastUtils;
import com.bratelio.user.utils.tasks.Completion;
import com.bratelio.user.utils.tasks.Tasks;

import java.io.File;

public class QrCodeActivity extends BaseActivity {

    @BindView(R.id.llQrcode)
    LinearLayout llQrcode;
    @BindView(R.id.ivQrcode)
    ImageView ivQrcode;
    @BindView(R.id.tvPath)
    TextView tvPath;
    @BindView(R.id.btOpen)
    Button btOpen;
    @BindView(R.id.btSave)
    Button btSave;
    @BindView(R.id.ivAd)
    ImageView ivAd;

    private Scene scene;

    /**
     * The scene travels as a Serializable extra under the key "Scene", which initViewsAndEvents
     * reads back with getSerializableExtra.
     */
    public static void start(Activity activity, Scene scene) {
        Intent intent = new Intent(activity, QrCodeActivity.class);
        intent.putExtra("Scene", scene);
        activity.startActivity(intent);
    }

    @Override
    protected String getTitleName() {
        return "二维码";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr_code;
    }

    @Override
    protected boolean canBack() {
        return true;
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
        // With no scene extra the method stops here, so the QR image, path text, button listeners
        // and ad are never set up.
        scene = (Scene) getIntent().getSerializableExtra("Scene");
        if (scene == null) {
            return;
        }
        try {
            // The code encodes the whole scene serialized by JsonUtils, sized to 180 dp converted
            // to pixels for this screen. A WriterException is only logged, which leaves the image
            // view empty.
            ivQrcode.setImageBitmap(QrCodeUtils.createQrcode(JsonUtils.toJson(scene), ScreenUtils.dip2pix(mContext, 180), 0));
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // Shows the readable name of the scene's path, then a slash and the scene's own name.
        tvPath.setText(ScenePathHelper.getInstance().getPathName(scene.getPath()) + "/" + scene.getName());
        btSave.setOnClickListener(view -> {
            // Without storage write permission a tap only requests it with code 2. If the user
            // grants it, the save runs from onRequestPermissionsResult, so there is no need to tap
            // again.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return;
            }
            // The file name is the scene name and id joined by a plus sign; saveImage appends the
            // .jpg extension.
            saveImage(scene.getName() + "+" + scene.getSceneId(), file -> ToastUtils.show("已保存到/sdcard/Bratelio目录"));
        });
        // The button's action is decided once here, so installing or removing the printing app
        // while this screen is open does not change it.
        if (SystemUtils.checkAppInstalled(mContext, PRINT_APP_PACKAGE_NAME)) {
            btOpen.setText("打开标签机");
            btOpen.setOnClickListener(view -> {
                Intent intent = getApplication().getPackageManager().getLaunchIntentForPackage(PRINT_APP_PACKAGE_NAME);
                startActivity(intent);
            });
        } else {
            btOpen.setText("下载标签机");
            btOpen.setOnClickListener(view -> {
                Uri uri = Uri.parse("http://hm.hprt.com");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            });
        }
        setAdView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 2, the storage request from the save button, is handled. The save uses
        // the scene read in initViewsAndEvents.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImage(scene.getName() + "+" + scene.getSceneId(), file -> ToastUtils.show("已保存到/sdcard/Bratelio目录"));
            } else {
                ToastUtils.show("暂无权限");
            }
        }
    }

    /**
     * Renders llQrcode, which holds the code and its path text, into a bitmap and writes it under
     * /sdcard/Bratelio. The white background is set first so the JPEG, which has no alpha channel,
     * gets a white backdrop.
     */
    private void saveImage(final String fileName, Callback<File> callback) {
        llQrcode.setBackgroundColor(Color.WHITE);
        // The layout must already be measured. A width or height of 0 makes createBitmap throw.
        // The view is drawn here on the UI thread; only the file is written in the background.
        Bitmap bitmap = Bitmap.createBitmap(llQrcode.getWidth(), llQrcode.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);llQrcode.draw(canvas);
        // saveImageToSD runs in the background, and its returned file or thrown exception reaches
        // the Completion below.
        Tasks.executeInBackground(mContext, () -> {
                    return ImageUtils.saveImageToSD("/sdcard/Bratelio", fileName + ".jpg", bitmap);
                },
        new Completion<File>() {
            @Override
            public void onError(Context context, Exception ex) {
                ToastUtils.show("保存失败");
            }

            @Override
            public void onSuccess(Context context, final File file) {
                // The media-scan broadcast lets the new file be indexed. The caller's callback
                // runs after it, and only on success.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                context.sendBroadcast(intent);
                callback.onCallback(file);
            }
        });
    }

    private void setAdView() {
        // Ad slot 3 is requested. A null ad leaves ivAd with no image and no click handler.
        UIHelper.getAd(3, false, ad -> {
            if (ad == null) {
                return;
            }
            ImageProxy.getInstance().loadOnceOriginal(mContext, ivAd, ad.getCover(), 0);
            ivAd.setOnClickListener(view -> {
                // When the shop app checked through UIHelper is installed, its shop home page
                // activity is opened directly, with the ad URL as intent data and
                // FLAG_ACTIVITY_NEW_TASK set.
                if (SystemUtils.checkAppInstalled(mContext, UIHelper.TAOBAO_APP_PACKAGE_NAME)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(ad.getUrl());
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClassName(UIHelper.TAOBAO_APP_PACKAGE_NAME, "com.taobao.android.shop.activity.ShopHomePageActivity");
                    startActivity(intent);
                } else {
                    String url = ad.getUrl();
                    if (!StringUtils.isEmpty(url)) {
                        // Without that app, a URL using the app's own scheme is rewritten to http
                        // so the in-app browser can load it. A null or empty URL is passed on
                        // unchanged.
                        if (url.contains("taobao://")) {
                            url = url.replace("taobao://", "http://");
                        }
                    }
                    BrowserActivity.start(mContext, ad.getName(), url);
                }
            });
        });
    }

    /**
     * Package name that the open button checks for and launches.
     */
    public static final String PRINT_APP_PACKAGE_NAME = "hprt.com.hmark.release";
}
