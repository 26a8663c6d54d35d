/*
 * Image helpers: write a bitmap to a JPEG file, download and decode a bitmap over HTTP, and
 * re-encode a bitmap as JPEG bytes under a 32 KB thumbnail cap.
 */
package com.bratelio.user.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具类
 */
public final class ImageUtils {
    /**
     * 微信缩略图上限 32KB
     */
    private static final int THUMB_MAX_BYTES = 32 * 1024;

    /**
     * 保存为JPG，"/sdcard" 即外部存储根目录
     */
    public static File saveImageToSD(String dir, String fileName, Bitmap bitmap) throws IOException {
        // Only the "/sdcard" prefix is swapped for the real external storage root; "/sdcard/pics"
        // becomes that root plus "/pics". Other paths are used as given.
        if (dir.startsWith("/sdcard")) {
            dir = Environment.getExternalStorageDirectory().getPath() + dir.substring("/sdcard".length());
        }
        File folder = new File(dir);
        // mkdirs also creates missing parent folders; if that fails, the IOException is raised
        // here, before any file is opened.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        File file = new File(folder, fileName);
        // A file with the same name is overwritten. try-with-resources closes the stream even if
        // compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * 下载网络图片（阻塞，不可在主线程调用），失败返回null
     */
    public static Bitmap getNetImageBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            // Utils.checkUrl completes relative paths before the connection is opened.
            conn = (HttpURLConnection) new URL(Utils.checkUrl(url)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            try (InputStream in = conn.getInputStream()) {
                // decodeStream returns null for data that is not an image, so callers get null
                // both for that and for network errors.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The disconnect runs after a successful decode and after a failure alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * JPG压缩，质量逐步降低直到不超过32KB
     */
    public static byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps down 100, 90, … to 10, so there are at most ten encodes. If quality 10
        // still exceeds 32 KB, those oversized bytes are returned. For example, 40 KB at 100 and
        // 30 KB at 90 stops and returns the quality-90 bytes.
        while (out.size() > THUMB_MAX_BYTES && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }
}
