/*
 * Describes one tracking request: a single-URL TrackUrlConfig, plus the times and click details
 * used to fill placeholders in its URL and body. selectTrackUrls maps an event type to a numeric
 * URL type and splits every matching config into copies that hold one URL each, so one TrackEvent
 * is made per URL. applyMacros then rewrites the URL and content in place, first the click
 * placeholders and then the time ones.
 */
package ad.track.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ad.model.AdInfo;
import ad.model.TrackUrlConfig;

/**
 * 事件消息
 *
 */
public class TrackEvent {
	public enum TrackEventType {
		SHOW, CLICK,DOWNLOAD, DOWNLOADED, INSTALL, INSTALLED, STARTED,DEEPLINK_FAIL,DEEPLINK_SUCCESS
	}

	/**
	 * Fills __TS__; startTime and endTime fill __EVENT_TIME_START__ and __EVENT_TIME_END__.
	 */
	public long timestamp;
	public TrackUrlConfig data;

	public long startTime;
	public long endTime;

	//点击位置信息
	public double downX;
	public double downY;
	public double upX;
	public double upY;
	public double adDownX;
	public double adDownY;
	public double adUpX;
	public double adUpY;

	public String clickId;


	public TrackEvent(TrackEvent.TrackEventType type, TrackUrlConfig data,
			long ts, long startTime, long endTime) {
		this.data = data;
		this.timestamp = ts;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/**
	 * Returns null when info has no trackUrls, and an empty list when none match; info itself must
	 * be non-null. A type-2 config with two URLs yields two copies, each with one URL and the same
	 * method, contentType and content.
	 */
	public static List<TrackUrlConfig> selectTrackUrls(TrackEventType type, AdInfo info) {
		// 事件类型对应的上报地址类型
		int urlType = -1;
		switch (type) {
			case SHOW:
				urlType = 1;
				break;
			case CLICK:
				urlType = 2;
				break;
			case DOWNLOAD:
				urlType = 3;
				break;
			case DOWNLOADED:
				urlType = 4;
				break;
			case INSTALL:
				urlType = 5;
				break;
			case INSTALLED:
				urlType = 6;
				break;
			case STARTED:
				urlType = 7;
				break;
			case DEEPLINK_FAIL:
				urlType = 16;
				break;
			case DEEPLINK_SUCCESS:
				urlType = 17;
				break;
			default:
				break;
		}
		List<TrackUrlConfig> lst = null;
		if (urlType != -1) {
			if (info.trackUrls != null) {
				lst = new ArrayList<TrackUrlConfig>();
				for (TrackUrlConfig each : info.trackUrls) {
					if (each.type == urlType) {
						if (each.urls != null && each.urls.size() > 0) {
							for (String url : each.urls) {
								TrackUrlConfig newone = new TrackUrlConfig();
								newone.type = each.type;
								newone.method = each.method;
								newone.contentType = each.contentType;
								newone.content = each.content;
								// Each copy gets a fresh list, so applyMacros can overwrite its
								// first URL without touching the AdInfo's own config.
								List<String> urls = new ArrayList<String>();
								urls.add(url);
								newone.urls = urls;
								lst.add(newone);
							}
						}
					}
				}
			}
		}
		return lst;
	}


	/**
	 * Expects at least one URL, as every config from selectTrackUrls holds.
	 */
	public String getUrl() {
		return data.urls.get(0);
	}


	/**
	 * Coordinates are written with three decimals and a dot in any locale, so 12.5 becomes
	 * "12.500". The OFFSET placeholders take the up coordinates. A null clickId becomes the text
	 * "null".
	 */
	public final String replaceClickParams(String url) {
		url = url.replace("__DOWN_X__", String.format(Locale.US, "%.3f", downX));
		url = url.replace("__DOWN_Y__", String.format(Locale.US, "%.3f", downY));
		url = url.replace("__UP_X__", String.format(Locale.US, "%.3f", upX));
		url = url.replace("__UP_Y__", String.format(Locale.US, "%.3f", upY));
		url = url.replace("__ADOWN_X__", String.format(Locale.US, "%.3f", adDownX));
		url = url.replace("__ADOWN_Y__", String.format(Locale.US, "%.3f", adDownY));
		url = url.replace("__AUP_X__", String.format(Locale.US, "%.3f", adUpX));
		url = url.replace("__AUP_Y__", String.format(Locale.US, "%.3f", adUpY));
		url = url.replace("__OFFSET_X__", String.format(Locale.US, "%.3f", upX));
		url = url.replace("__OFFSET_Y__", String.format(Locale.US, "%.3f", upY));

		url = url.replace("__CLICK_ID__", String.format("%s", clickId));
		return url;
	}


	/**
	 * The replacements overwrite the stored URL and content, so later calls find no placeholders
	 * and return the same text; TrackSender calls it several times for one event.
	 */
	public TrackEvent applyMacros() {
		List<String> urls = data.urls;
		String url = urls.get(0);
		url = replaceClickParams(url);
		urls.set(0, url);

		if (data.content != null) {
			data.content = replaceClickParams(data.content);
		}

		urls = data.urls;
		url = urls.get(0);
		url = replaceTimeParams(url);
		urls.set(0, url);

		if (data.content != null) {
			data.content = replaceTimeParams(data.content);
		}
		return this;
	}


	public final String replaceTimeParams(String url) {
		// timestamp + "" gives the same digits as the %d formats below.
		url = url.replace("__TS__", timestamp + "");
		url = url.replace("__EVENT_TIME_START__", String.format(Locale.US, "%d", this.startTime));
		url = url.replace("__EVENT_TIME_END__", String.format(Locale.US, "%d", this.endTime));
		return url;
	}
}
