package ad.track.event;

import android.content.Context;

import com.google.gson.Gson;

import java.lang.ref.WeakReference;

import ad.util.AdLog;
import ad.model.AdInfo;
import ad.model.ClickResponse;
import ad.net.HttpPoster;
import ad.net.HttpResult;
import ad.net.NetUtils;
import ad.net.OkCallback;
import ad.net.ResultListener;
import ad.splash.AdData;
import okhttp3.Request;

/**
 * Holds one ad's info and state. The state is marked LOADED only when info is non-null, so a null
 * info blocks every event in AdEventRunnable.
 */
public class AdController {
	/**
	 * 返回的广告信息（URL、UV上报等）
	 */
	public AdInfo adInfo;

	public ClickResponse clickResponse;

	/**
	 *  已经点击过
	 */
	public boolean clicked;

	/**
	 * 计算过展示
	 */
	public boolean shown;

	/**
	 * 下载中
	 */
	public boolean downloading;

	/**
	 * 已下载
	 */
	public boolean downloaded;

	/**
	 * 已安装
	 */
	public boolean installed;

	/**
	 * 已启动
	 */
	public boolean started;

	/**
	 * 已上报下载 / 下载完成
	 */
	public boolean downloadTracked;
	public boolean downloadedTracked;


	public AdState state;

	public TouchTracker touchTracker;

	public AdController(Context context, String shareId, String slotId, AdInfo info) {
		new WeakReference<>(context);
		adInfo = info;

		clicked = false;
		shown = false;
		downloading = false;
		downloaded = false;
		installed = false;
		started = false;
		state = new AdState(this);

		if (adInfo != null) {
			state.markLoaded();
		}
	}


	/**
	 * Only interaction type 6 does anything here. It fetches clickAdUrl. On an OK result, a ret of
	 * 0 stores the response, and its dstlink then replaces the icon URL and the click URL before
	 * the action runs. Any other answer leaves the action unrun. Exceptions thrown while handling
	 * the result are logged, and the action does not run.
	 */
	public void onClick(final AdData adData, final Runnable action) {
		if (adInfo == null) {
			return;
		}
		if (adInfo.interactionType == 6) {
			String url = adInfo.clickAdUrl;
			String ua = NetUtils.getUserAgentCache(null);

			ResultListener listener = new ResultListener() {
				@Override public void onResult(HttpResult result) {
					try {
						if (result.resultCode == HttpResult.ResultCode.OK) {
							ClickResponse response = new Gson().fromJson(result.json,
									ClickResponse.class);
							if (response != null) {
								if (response.ret != null && response.ret == 0) {
									clickResponse = response;
									adData.setIconUrl(clickResponse.data.dstlink);
									adInfo.clickAdUrl = clickResponse.data.dstlink;
									action.run();
								}
							}
						}
					} catch (Throwable e) {
						AdLog.logException(0, "NxAd", "获取下载链接失败", e);
					}
				}
			};

			try {
				Request req = (new Request.Builder()).url(url).removeHeader("User-Agent")
						.addHeader("User-Agent", ua).tag("get").build();
				OkCallback cb = new OkCallback(listener);
				if (AdLog.debug) {
					AdLog.log(2, "NxAd", "AsyncGet " + url);
				}
				HttpPoster.getClient().newCall(req).enqueue(cb);
			} catch (Throwable t) {
				if (AdLog.debug) {
					AdLog.logException(2, "NxAd", "AsyncGet exception: ", t);
				}
			}
		}
	}

}
