/*
 * Static helpers for files: recursive deletion, opening a file in another app with an ACTION_VIEW
 * intent, reading text line by line, writing a string, and extracting a zip archive. openFile
 * depends on getMimeType, which either returns a type or throws, so an unknown extension stops the
 * call before any intent is started. read(File) opens the stream and hands it to
 * read(InputStream). The class keeps no state besides the DIR_ACACHE name.
 */
package com.bratelio.user.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件工具类
 */
public final class FileUtils {
    /**
     * Directory name that delete treats specially: wherever it appears below the starting folder,
     * its contents are removed but the folder itself is kept.
     */
    public final static String DIR_ACACHE = "ACache";
    /**
     * 删除文件夹中的所有子文件，保留该文件本身
     */
    public static void delete(File file) {
        delete(file, true);
    }
    /**
     * 删除一个文件,如果是文件夹,先删除所有子文件;
     * isExclude为true时保留该文件本身,名为ACache的文件夹只清空内容
     */
    public static void delete(File file, boolean isExclude) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted depth first, before the parent's own delete. Example: delete(root)
        // on root/ACache/a and root/b removes a and b and leaves root and root/ACache, both empty.
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                if (f.getName().equals(DIR_ACACHE))
                    delete(f, true);
                else
                    delete(f, false);
            }
        }
        if (!isExclude)
            file.delete();
    }
    /**
     * @Description: 根据文件后缀名获得对应的MIME类型。
     */
    public static String getMimeType(File f, Activity context) throws Exception {
        String type = "";
        // The extension is the text after the last dot, lowercased. A name without a dot yields
        // the whole name, so "README" is looked up as "readme".
        String fName = f.getName();
         /* 取得扩展名 */
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
         /* 依扩展名的类型决定MimeType */
        int id = context.getResources().getIdentifier(context.getPackageName() + ":string/" + end, null, null);
        // Three extensions get fixed types. Any other extension is looked up as a string resource
        // of that name in the app's package, so "photo.JPG" looks up string/jpg. getIdentifier
        // returns 0 when no such resource exists, and that case throws.
        if("class".equals(end)) {
            type = "application/octet-stream";
        } else if("3gp".equals(end)) {
            type = "video/3gpp";
        } else if("nokia-op-logo".equals(end)) {
            type = "image/vnd.nok-oplogo-color";
        } else if (id != 0) {
            type = context.getString(id);
        } else {
            throw new Exception("未找到分享该格式的应用");
        }
        return type;
    }
    /**
     * @Description: 打开文件，弹出系统提供的可以打开该文件的程序
     */
    public static void openFile(Activity context, File f) throws Exception {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(f);
        // The type is resolved before startActivity, so an unrecognised extension throws here and
        // no activity is launched.
        String type = getMimeType(f, context);
        intent.setDataAndType(uri, type);
        context.startActivity(intent);
    }
    public static String read(File file) throws IOException {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            return read(is);
        } finally {
            if (is != null)
                is.close();
        }
    }
    public static String read(InputStream is) throws IOException {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        try {
            // Bytes are decoded with the platform default charset.
            br = new BufferedReader(new InputStreamReader(is));
            String str;
            // Each line, the last one included, gets \r\n appended whatever its original ending.
            // So "a\nb" reads back as "a\r\nb\r\n", and empty input gives an empty string.
            while ((str = br.readLine()) != null) {
                sb.append(str).append("\r\n");
            }
        } finally {
            // Closing the reader also closes the stream the caller passed in.
            if (br != null)
                br.close();
        }
        return sb.toString();
    }
    public static void unzip(String zipFile, String targetDir) throws IOException {
        File dir = new File(targetDir);
        if (!dir.exists())
            dir.mkdirs();
        // Resolved once, after mkdirs, so links and ".." in targetDir are normalised before the
        // prefix comparison below.
        String canonicalDir = dir.getCanonicalPath();
        ZipEntry entry;
        String entryName;
        ZipInputStream is = new ZipInputStream(new FileInputStream(zipFile));
        try {
            while ((entry = is.getNextEntry()) != null) {
                entryName = entry.getName();
                // Example: with target /data/x, an entry named ../y resolves to /data/y, which
                // lacks the /data/x/ prefix and is skipped. The appended separator also rejects a
                // sibling path such as /data/xy.
                File file = new File(targetDir + File.separator + entryName);
                // 跳过解压后会落在目标目录之外的条目
                if (!file.getCanonicalPath().startsWith(canonicalDir + File.separator))
                    continue;
                // Directory entries only create folders. File entries whose folders are not listed
                // in the archive still work, because their parents are created below.
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                if (!file.getParentFile().exists())
                    file.getParentFile().mkdirs();
                file.createNewFile();
                FileOutputStream os = new FileOutputStream(file);
                try {
                    int count;
                    byte[] buffer = new byte[1024];
                    // The zip stream's read returns only the current entry's data and -1 at its
                    // end, so each loop copies exactly one file. An existing file is truncated by
                    // the output stream and then rewritten.
                    while ((count = is.read(buffer)) > 0) {
                        os.write(buffer, 0, count);
                        os.flush();
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            is.close();
        }
    }
    public static void write(File file, String content) throws IOException {
        DataOutputStream out = null;
        try {
            // The content is encoded with the platform default charset and replaces any existing
            // file contents.
            out = new DataOutputStream(new FileOutputStream(file));
            out.write(content.getBytes());
        } finally {
            if (out != null)
                out.close();
        }
    }
}
