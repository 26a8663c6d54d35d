/*
 * Holds an ad's lifecycle state and sends the tracking requests for one event type. It starts
 * NOT_LOADED, markLoaded moves it to LOADED, and AdEventRunnable advances it further. sendEvent
 * builds one TrackEvent per configured URL for the type and hands them all to a TrackSender.
 */
package ad.track.event;

import java.util.LinkedList;
import java.util.List;

import ad.model.AdInfo;
import ad.model.TrackUrlConfig;
import ad.net.NetUtils;

public class AdState {

	public enum AdStateEnum {
		NOT_LOADED, LOADED, SHOW, CLICK
	}
	public AdController controller;
	public AdStateEnum loadState;

	public void markLoaded() {
		loadState = AdStateEnum.LOADED;
	}

	public AdState(AdController controller) {
		this.controller = controller;
		loadState = AdStateEnum.NOT_LOADED;
	}


	/**
	 * 发送对应 类型的统计
	 */
	public void sendEvent(TrackEvent.TrackEventType type, TrackSender.TrackSenderCallback callback) {
		AdInfo info = controller.adInfo;
		List<TrackEvent> trackEvents = new LinkedList<>();
		List<TrackUrlConfig> trackUrls = TrackEvent.selectTrackUrls(type, info);
		if (trackUrls != null) {
			for (TrackUrlConfig eachConfig : trackUrls) {
				// ts, start and end time are the same value, so __TS__, __EVENT_TIME_START__ and
				// __EVENT_TIME_END__ all agree.
				long ts = System.currentTimeMillis();
				TrackEvent trackEvent = new TrackEvent(type, eachConfig, ts, ts, ts);
				trackEvents.add(trackEvent);
			}
		}
		String ua = NetUtils.getUserAgentCache(null);
		TrackSender sender = new TrackSender(trackEvents, ua, null);

		sender.sendAll();
	}
}
