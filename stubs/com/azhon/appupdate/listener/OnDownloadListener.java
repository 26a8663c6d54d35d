// Stand-in for azhon AppUpdate 2.x (com.azhon.appupdate.listener.OnDownloadListener): the stages
// of the APK download (called on the main thread).
package com.azhon.appupdate.listener;

import java.io.File;

public interface OnDownloadListener {
    void start();

    void downloading(int max, int progress);

    void done(File apk);

    void cancel();

    void error(Exception e);
}
