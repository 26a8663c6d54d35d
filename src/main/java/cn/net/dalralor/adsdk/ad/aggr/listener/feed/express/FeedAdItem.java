/*
 * Holds one loaded feed ad: the source it came from, the SDK ad object and the view to show.
 * render dispatches on the source type to call that SDK's own render.
 */
package cn.net.dalralor.adsdk.ad.aggr.listener.feed.express;

import android.view.View;

import cn.net.dalralor.adsdk.models.AdSourceType;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * 信息流广告项
 */
public class FeedAdItem<T> {
    /**
     * 广告源类型
     */
    public AdSourceType sourceType;

    /**
     * 广告对象
     */
    public T ad;

    /**
     * 广告展示View对象
     */
    public View adView;

    public FeedAdItem() {
    }

    public FeedAdItem(AdSourceType sourceType, T ad, View adView) {
        this.sourceType = sourceType;
        this.ad = ad;
        this.adView = adView;
    }

    /**
     * Copies references only, so both items then share the same ad and view.
     */
    public void copyFrom(FeedAdItem<T> item) {
        this.sourceType = item.sourceType;
        this.ad = item.ad;
        this.adView = item.adView;
    }

    public T getAd() {
        return ad;
    }

    public View getView() {
        return adView;
    }

    /**
     * 二次渲染,部分广告源需要
     */
    public void render() {
        // The casts rely on the adapters storing a TTNativeExpressAd for CSJ and a
        // NativeExpressADView for GDT; other source types do nothing here.
        switch (sourceType) {
            case CSJ:
                TTNativeExpressAd ttExpressAd = (TTNativeExpressAd) ad;
                ttExpressAd.render();
                break;
            case GDT:
                NativeExpressADView expressAD = (NativeExpressADView) ad;
                expressAD.render();
                break;
        }
    }
}
