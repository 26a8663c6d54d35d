/*
 * Installs itself as the default handler for uncaught exceptions. For each crash it writes the
 * time, the thread name and the stack trace to its own log file under the app's files directory.
 * It then passes the crash on to whichever handler was installed before. init must run once, with
 * a context, before any crash, because the single instance keeps that context and the previous
 * handler.
 */
package com.bratelio.user.logic;

import android.content.Context;

import com.bratelio.user.utils.Utils;
import com.bratelio.user.utils.log.KLog;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 全局崩溃处理：崩溃信息写入 files/crash/ 下的日志文件，再交给之前的处理器（系统或Bugly）
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static volatile CrashHandler instance;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(thread, ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        try {
            File dir = new File(context.getFilesDir(), "crash");
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            String time = Utils.getNowTime();
            // Spaces and colons in the time text become underscores and dashes, so the file name
            // carries neither.
            File file = new File(dir, "crash-" + time.replace(' ', '_').replace(':', '-') + ".log");
            try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
                writer.println(time + " thread " + thread.getName());
                ex.printStackTrace(writer);
            }
        } catch (Exception e) {
            // A failure while writing is only logged, so uncaughtException still goes on to call
            // the previous handler.
            KLog.e(e);
        }
    }
}
