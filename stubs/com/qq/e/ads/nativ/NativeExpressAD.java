// Stand-in for the Tencent GDT ad SDK (com.qq.e): loads express (template) feed ads, each a
// placeholder NativeExpressADView.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.PlaceholderAd;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private final Context context;
    private final ADSize size;
    private final String posId;
    private final NativeExpressADListener listener;
    private DownAPPConfirmPolicy downAPPConfirmPolicy = DownAPPConfirmPolicy.Default;
    private VideoOption videoOption;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The policy is stored only, since placeholder ads start no downloads.
     */
    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
        downAPPConfirmPolicy = policy;
    }

    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    /**
     * No request is made. One post later exactly count placeholder views arrive, and onNoAD comes
     * only for an empty slot id or a count below 1.
     */
    public void loadAD(final int count) {
        PlaceholderAd.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId) || count < 1) {
                    listener.onNoAD(new AdError(5004, "没有广告"));
                    return;
                }
                List<NativeExpressADView> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ads.add(new NativeExpressADView(context, posId, size, listener));
                }
                listener.onADLoaded(ads);
            }
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> ads);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
