/*
 * Shows a centered dialog that cannot be cancelled, holding a privacy notice whose final eleven
 * characters are an underlined link to an in-app browser page. Cancel only closes the dialog.
 * Confirm first stores "PrivacyProtect" = "agree" through TasksUtils and then closes it. The
 * window is sized in the constructor, before onCreate inflates the layout and wires the text and
 * buttons.
 */
package com.bratelio.user.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratelio.user.R;
import com.bratelio.user.ui.activity.BrowserActivity;
import com.bratelio.user.utils.StringUtils;
import com.bratelio.user.utils.TasksUtils;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class PrivacyProtectDialog extends Dialog {

    private Activity context;

    public PrivacyProtectDialog(@NonNull Activity context) {
        super(context, R.style.BottomDialogStyle);
        this.context = context;
        // The full-width layout is set on the window in the constructor, so it is in place before
        // the dialog is first shown.
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    private SpannableString getClickableSpan() {
        View.OnClickListener l = view -> {
            BrowserActivity.start(context,"用户隐私与服务协议","http://app.appvendor.example/service");
        };
        String tips = StringUtils.getString(R.string.privacy_protect_tips);
        SpannableString spannableString = new SpannableString(tips);
        // The link covers the last 11 characters of the tips text; for a 40-character text both
        // spans run from 29 to 40.
        int length = spannableString.length();
        int lastIndex = length - 11;
        // Both spans share one range, so the underlined text is exactly the text that can be
        // tapped.
        spannableString.setSpan(new UnderlineSpan(), lastIndex, length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new Clickable(l), lastIndex, length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_protect_dialog);
        /*默认false 不可点击 dialog外面*/
        setCancelable(false);
        // Neither the back key nor a touch outside closes the dialog, so only the two buttons
        // dismiss it.
        setCanceledOnTouchOutside(false);
        TextView textView = findViewById(R.id.tvContent);
        textView.setText(getClickableSpan());
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        QMUIRoundButton btCancle = findViewById(R.id.btCancle);
        btCancle.setOnClickListener(v -> {
            this.dismiss();
        });
        QMUIRoundButton btComplete = findViewById(R.id.btComplete);
        btComplete.setOnClickListener(v -> {
            // Only the confirm path stores the flag; cancel leaves it as it was.
            TasksUtils.saveDataToSp("PrivacyProtect", "agree");
            this.dismiss();
        });
    }

    /**
     * Adapts a plain click listener into a ClickableSpan, whose onClick runs when the spanned text
     * is tapped; ClickableSpan's default link styling stays in effect.
     */
    class Clickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View view) {
            mListener.onClick(view);
        }
    }
}
