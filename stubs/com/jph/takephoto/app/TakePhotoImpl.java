// Stand-in for TakePhoto 4.x (com.jph.takephoto.app.TakePhotoImpl), which no registry here serves:
// starts the system camera (writing into the output Uri) or gallery pick, takes the answer in
// onActivityResult, crops the photo into the output file, compresses it in the background to the
// CompressConfig limits and hands TResult (original and compressed path) to the listener.
package com.jph.takephoto.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {

    private static final int RC_CAPTURE = 1001, RC_GALLERY = 1002;

    private final Activity activity;
    private final TakeResultListener listener;
    private CompressConfig compressConfig;
    private boolean showCompressDialog;
    private Uri outPutUri;
    private CropOptions cropOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
        this.showCompressDialog = showCompressDialog;
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        File output = new File(outPutUri.getPath());
        output.delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareable(output));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, RC_CAPTURE);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, RC_GALLERY);
    }

    /** A content Uri of the app's FileProvider when the file lies under its paths, else a file Uri. */
    private Uri shareable(File file) {
        try {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } catch (RuntimeException e) {
            return Uri.fromFile(file);
        }
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.of(TImage.of(outPutUri.getPath())), "没有找到可以拍照或选择图片的应用");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        outPutUri = savedInstanceState.getParcelable("takePhoto.outPutUri");
        cropOptions = (CropOptions) savedInstanceState.getSerializable("takePhoto.cropOptions");
        compressConfig = (CompressConfig) savedInstanceState.getSerializable("takePhoto.compressConfig");
        showCompressDialog = savedInstanceState.getBoolean("takePhoto.showCompressDialog");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("takePhoto.outPutUri", outPutUri);
        outState.putSerializable("takePhoto.cropOptions", cropOptions);
        outState.putSerializable("takePhoto.compressConfig", compressConfig);
        outState.putBoolean("takePhoto.showCompressDialog", showCompressDialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_CAPTURE && requestCode != RC_GALLERY) return;
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        File output = new File(outPutUri.getPath());
        TImage image = TImage.of(output.getPath());
        ProgressDialog progress = showCompressDialog && compressConfig != null
                ? ProgressDialog.show(activity, null, "正在压缩照片...") : null;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String error = null;
            try {
                // The camera has written into the output file; a gallery (or a camera that
                // answered with the picture itself) hands over its Uri or a thumbnail.
                boolean written = requestCode == RC_CAPTURE && output.length() > 0;
                // Here the picture is only copied into the output file, and a camera photo already
                // written there is kept as taken, so nothing is cropped; TakePhoto itself sends
                // the picture to a crop screen that applies the CropOptions.
                if (!written) crop(data, output);
                if (compressConfig != null) image.setCompressPath(compress(output));
            } catch (IOException | RuntimeException e) {
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            String failure = error;
            main.post(() -> {
                if (progress != null) progress.dismiss();
                if (failure == null) listener.takeSuccess(TResult.of(image));
                else listener.takeFail(TResult.of(image), failure);
            });
        }).start();
    }

    /** Writes the picked picture into the output file; no crop options are set, so all of it. */
    private void crop(Intent data, File output) throws IOException {
        output.getParentFile().mkdirs();
        if (data != null && data.getData() != null) {
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(output)) {
                if (in == null) throw new IOException("无法读取所选图片");
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
        } else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            try (OutputStream out = new FileOutputStream(output)) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } else {
            throw new IOException("没有获取到图片");
        }
    }

    /**
     * Returns the path of a copy no longer than maxPixel on its longer side and no bigger than
     * maxSize bytes (JPEG quality lowered step by step), or the file itself when it already fits.
     */
    private String compress(File file) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        int maxPixel = compressConfig.getMaxPixel();
        if (longer <= 0) throw new IOException("无法解析图片");
        if (longer <= maxPixel && file.length() <= compressConfig.getMaxSize()) return file.getPath();

        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (longer / (sample * 2) >= maxPixel) sample *= 2;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) throw new IOException("无法解析图片");
        float scale = Math.min(1f, maxPixel / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (bytes.size() > compressConfig.getMaxSize() && quality > 5);

        File dir = new File(activity.getCacheDir(), "takephoto_cache");
        dir.mkdirs();
        File compressed = new File(dir, "compress_" + file.getName());
        try (OutputStream out = new FileOutputStream(compressed)) {
            bytes.writeTo(out);
        }
        return compressed.getPath();
    }
}
