package com.bratelio.user.ui.activity;

import com.yzq.zxinglibrary.android.CaptureActivity;

/**
 * 扫一扫. MainActivity opens it for result with the "zxingConfig" extra. The zxing capture screen
 * reads that config and answers RESULT_OK with the scanned text under "codedContent", which is all
 * MainActivity needs, so nothing is added here.
 */
public class CaptureExtraActivity extends CaptureActivity {
}
