/*
 * Runs one ad lifecycle event against an AdController's AdState, which acts as a small state
 * machine. Each event fires only from one state: SHOW from LOADED, CLICK from SHOW, and the
 * deeplink, download, install and start events from CLICK. SHOW and CLICK also move the state to
 * SHOW and CLICK. The later events leave it at CLICK, so any of them can fire repeatedly. CLICK
 * builds its own tracking events carrying touch coordinates and the click id, while every other
 * event goes through AdState.sendEvent.
 */
package ad.track.event;

import java.util.LinkedList;
import java.util.List;

import ad.model.AdInfo;
import ad.model.TrackUrlConfig;
import ad.net.NetUtils;

public class AdEventRunnable implements Runnable {
	public AdEventType eventType;
	public AdController controller;

	public AdEventRunnable(AdEventType event, AdController controller) {
		eventType = event;
		this.controller = controller;
	}

	@Override public void run() {
		// An AdController built with null AdInfo stays NOT_LOADED, so no event ever fires for it.
		if (controller == null || controller.state == null || controller.state.loadState == AdState.AdStateEnum.NOT_LOADED){
			return;
		}

		switch (eventType) {
			case SHOW:
				// A SHOW is tracked once: the first one moves the state to SHOW, so a repeat fails
				// this LOADED check.
				if (controller.state.controller == null || controller.state.loadState
						!= AdState.AdStateEnum.LOADED) {
					return;
				}

				controller.state.sendEvent(TrackEvent.TrackEventType.SHOW, null);
				controller.state.loadState = AdState.AdStateEnum.SHOW;
				break;
			case CLICK:
				// A click is tracked only after a show, and only once, since the state then moves
				// to CLICK.
				if (controller.state.controller == null || controller.state.loadState
						!= AdState.AdStateEnum.SHOW) {
					return;
				}

				AdController owner = controller.state.controller;
				AdInfo info = owner.adInfo;

				List<TrackEvent> trackEvents = new LinkedList<>();
				List<TrackUrlConfig> trackUrls =
						TrackEvent.selectTrackUrls(TrackEvent.TrackEventType.CLICK, info);
				TouchTracker tt = owner.touchTracker;
				if (trackUrls != null) {
					for (TrackUrlConfig eachConfig : trackUrls) {
						// Without a TouchTracker every coordinate stays -999 and both times are
						// now, so the macros are still filled, e.g. __DOWN_X__ becomes -999.000.
						double downX = -999;
						double downY = -999;
						double upX = -999;
						double upY = -999;
						double rawDownX = -999;
						double rawDownY = -999;
						double rawUpX = -999;
						double rawUpY = -999;

						long downTime = System.currentTimeMillis();
						long upTime = downTime;


						if (tt != null) {
							upX = tt.upX;
							upY = tt.upY;
							downX = tt.downX;
							downY = tt.downY;
							rawUpX = tt.rawUpX;
							rawUpY = tt.rawUpY;
							rawDownX = tt.rawDownX;
							rawDownY = tt.rawDownY;

							downTime = tt.downTime;
							upTime = tt.upTime;
						}

						TrackEvent.TrackEventType type = TrackEvent.TrackEventType.CLICK;
						String clickId = null;


						// clickId exists only when onClick stored an accepted response for
						// interaction type 6; otherwise __CLICK_ID__ is replaced by the text null.
						if (owner.clickResponse != null
								&& owner.clickResponse.data != null
								&& owner.clickResponse.data.clickId != null) {
							clickId = owner.clickResponse.data.clickId;
						}

						// ts is passed upTime, so __TS__ equals __EVENT_TIME_END__ while
						// __EVENT_TIME_START__ carries the down time.
						TrackEvent trackEvent = new TrackEvent(type, eachConfig, upTime, downTime,
								upTime);
						trackEvent.downX = downX;
						trackEvent.downY = downY;
						trackEvent.upX = upX;
						trackEvent.upY = upY;
						// Screen (raw) coordinates go into the ad* fields, which fill the
						// __ADOWN_*__ and __AUP_*__ placeholders.
						trackEvent.adDownX = rawDownX;
						trackEvent.adDownY = rawDownY;
						trackEvent.adUpX = rawUpX;
						trackEvent.adUpY = rawUpY;
						trackEvent.clickId = clickId;
						trackEvents.add(trackEvent);
					}
				}
				String ua = NetUtils.getUserAgentCache(null);
				// With no matching URLs the list is empty, sendAll returns at once, and the state
				// still moves to CLICK.
				TrackSender sender = new TrackSender(trackEvents, ua,
						null);
				sender.sendAll();

				controller.state.loadState = AdState.AdStateEnum.CLICK;
				break;
			case DL_FAIL:
				if (controller.state.controller == null || controller.state.loadState != AdState.AdStateEnum.CLICK) {
					return;
				}
				controller.state.sendEvent(TrackEvent.TrackEventType.DEEPLINK_FAIL, null);
				break;
			case DL_OPEN:
				if (controller.state.controller == null || controller.state.loadState != AdState.AdStateEnum.CLICK) {
					return;
				}
				controller.state.sendEvent(TrackEvent.TrackEventType.DEEPLINK_SUCCESS, null);
				break;
			case DOWNLOAD:
				if (controller.state.controller == null || controller.state.loadState != AdState.AdStateEnum.CLICK) {
					return;
				}
				controller.state.sendEvent(TrackEvent.TrackEventType.DOWNLOAD, null);
				break;
			case DOWNLOADED:
				if (controller.state.controller == null || controller.state.loadState != AdState.AdStateEnum.CLICK) {
					return;
				}
				controller.state.sendEvent(TrackEvent.TrackEventType.DOWNLOADED, null);
				break;
			case INSTALL:
				if (controller.state.controller == null || controller.state.loadState != AdState.AdStateEnum.CLICK) {
					return;
				}
				controller.state.sendEvent(TrackEvent.TrackEventType.INSTALL, null);
				break;
			case INSTALLED:
				if (controller.state.controller == null || controller.state.loadState != AdState.AdStateEnum.CLICK) {
					return;
				}
				controller.state.sendEvent(TrackEvent.TrackEventType.INSTALLED, null);
				break;
			case STARTED:
				if (controller.state.controller == null || controller.state.loadState != AdState.AdStateEnum.CLICK) {
					return;
				}
				controller.state.sendEvent(TrackEvent.TrackEventType.STARTED, null);
				break;
		}

	}

	public enum AdEventType {
		SHOW, CLICK,DL_OPEN,DL_FAIL, DOWNLOAD, DOWNLOADED, INSTALL, INSTALLED, STARTED
	}


}
