// Stand-in for the Tencent GDT ad SDK (com.qq.e): one express feed ad, a placeholder box with a
// close label. render() draws it; exposure is reported when it is first on screen.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.PlaceholderAd;

public class NativeExpressADView extends FrameLayout {
    private final String posId;
    private final ADSize size;
    private final NativeExpressAD.NativeExpressADListener listener;
    private NativeExpressMediaListener mediaListener;
    private boolean rendered;
    private boolean exposed;

    NativeExpressADView(Context context, String posId, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.size = size;
        this.listener = listener;
    }

    /**
     * Stored only. No video events are ever sent to this listener.
     */
    public void setMediaListener(NativeExpressMediaListener listener) {
        mediaListener = listener;
    }

    /**
     * Rendering never fails here. onRenderSuccess follows one post later, even on a repeat call,
     * and onRenderFail is never called.
     */
    public void render() {
        if (!rendered) {
            rendered = true;
            View ad = PlaceholderAd.view(getContext(), posId, 0xFF8E24AA);
            ad.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onADClicked(NativeExpressADView.this);
                }
            });
            addView(ad, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    size.height > 0 ? size.height : ViewGroup.LayoutParams.WRAP_CONTENT));
            View close = PlaceholderAd.button(getContext(), "×");
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onADClosed(NativeExpressADView.this);
                }
            });
            addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
        }
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
                exposeIfShown();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                exposeIfShown();
            }
        });
    }

    private void exposeIfShown() {
        if (rendered && !exposed && isAttachedToWindow()) {
            exposed = true;
            listener.onADExposure(this);
        }
    }
}
