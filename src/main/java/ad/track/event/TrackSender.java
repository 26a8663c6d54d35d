/*
 * Sends a batch of TrackEvents asynchronously over OkHttp, by GET or POST as each event's config
 * says. It calls the finish callback once every event has ended in success or failure. sendAll
 * registers every event in pendingEvents before sending. A non-OK result or an error while
 * building the request calls sendEvent again, which counts the attempt and retries or records a
 * failure. checkFinished compares successes plus failures with the batch size and clears the
 * callback after calling it, so checkFinished fires it at most once.
 */
package ad.track.event;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import ad.util.AdLog;
import ad.net.HttpPoster;
import ad.net.HttpResult;
import ad.net.OkCallback;
import ad.net.ResultListener;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * TrackEvent的发送器
 *
 *
 */
public class TrackSender {

	/**
	 * 统计结束消息
	 *
	 *
	 */
	public static interface TrackSenderCallback {
		public void onFinished();
	}

	public List<TrackEvent> events;
	public AtomicInteger successCount = new AtomicInteger(0);
	public AtomicInteger failCount = new AtomicInteger(0);
	public String userAgent;
	public TrackSenderCallback finishCallback;
	/**
	 * TrackEvent does not override equals or hashCode, so events are keyed by identity.
	 */
	public ConcurrentHashMap<TrackEvent, Integer> pendingEvents =
			new ConcurrentHashMap<TrackEvent, Integer>();

	public TrackSender(List<TrackEvent> events, String ua, TrackSenderCallback callback) {
		this.events = events;
		this.userAgent = ua;
		this.finishCallback = callback;
	}

	public void sendAll() {
		// A null or empty batch finishes immediately, without logging the tracking-end line.
		if (events == null || events.size() == 0) {
			if (finishCallback != null) {
				finishCallback.onFinished();
			}
			return;
		}

		// Resetting the counters and the map lets the same sender run another batch.
		successCount.set(0);
		failCount.set(0);
		pendingEvents.clear();

		// sendEvent counts an event that is missing from pendingEvents as failed without sending
		// it, so registration must come first.
		for (TrackEvent each : events) {
			pendingEvents.put(each, 0);
		}

		for (TrackEvent each : events) {
			sendEvent(each);
		}
	}

	/**
	 * 发送单条事件，失败时重试一次
	 */
	public final void sendEvent(TrackEvent event) {
		// Each call records one attempt and sends. A call after two attempts, such as after a second
		// error result or exception, counts the event as failed. Each event is therefore sent at
		// most twice.
		Integer tryCount = pendingEvents.get(event);
		if (tryCount == null || tryCount >= 2) {
			String errInfo = String.format("tracking fail (%s)", event.applyMacros().getUrl());
			AdLog.log(0, "NxAd", errInfo);
			failCount.incrementAndGet();

			checkFinished();
			return;
		}
		pendingEvents.put(event, tryCount + 1);

		event.applyMacros();

		// A null, empty or any-case GET method is sent by GET; any other value, such as PUT, is
		// sent as a POST.
		boolean isGet = (event.data.method == null) || TextUtils.isEmpty(
				event.data.method) || "GET".equalsIgnoreCase(event.data.method);
		if (isGet) {
			AsyncTrackEventByGet(event.getUrl(), userAgent,
					new TrackResponseListener(event));
		} else {
			AsyncTrackEventByPost(event.getUrl(), userAgent, event.data.contentType,
					event.applyMacros().data.content, new TrackResponseListener(event));
		}
	}

	public final void checkFinished() {
		// When two completions both see the full total, the lock and clearing finishCallback let
		// only the first one call it.
		synchronized (this) {
			if (events == null) {
				return;
			}

			int total = failCount.get() + successCount.get();
			// With three events, two successes and one failure give a total of 3, so the end line
			// is logged.
			if (events.size() == total) {
				String info = String.format("tracking end (Fail=%d Success=%d)",
						failCount.get(), successCount.get());
				AdLog.log(0, "NxAd", info);

				if (finishCallback != null) {
					finishCallback.onFinished();
				}
				finishCallback = null;
			}
		}
	}

	/**
	 * 发送事件
	 */
	private void AsyncTrackEventByGet(String url, String ua, TrackResponseListener listener) {
		try {
			Request req = (new Request.Builder()).url(url).removeHeader("User-Agent")
					.addHeader("User-Agent", ua).tag("event").build();
			OkCallback cb = new OkCallback(listener);
			if (AdLog.debug) {
				AdLog.log(2, "NxAd", "AsyncTrackEventByGet " + url);
			}
			HttpPoster.getClient().newCall(req).enqueue(cb);
		} catch (Throwable t) {
			if (AdLog.debug) {
				AdLog.logException(2, "NxAd", "AsyncTrackEventByGet exception: ", t);
			}
			// A request that cannot be built, for example from a malformed URL, goes back through
			// sendEvent, which counts the attempt and then retries or records the failure.
			sendEvent(listener.event);
		}
	}

	/**
	 * 发送事件
	 */
	private void AsyncTrackEventByPost(String url, String ua, String contentType, String content,
			TrackResponseListener listener) {
		if (contentType == null) {
			contentType = "application/json;charset=UTF-8";
		}

		try {

			RequestBody body = RequestBody.create(MediaType.parse(contentType), content);
			Request req = (new Request.Builder()).url(url).addHeader("Content-Type", contentType)
					.post(body).removeHeader("User-Agent").addHeader("User-Agent", ua).tag("event")
					.build();


			OkCallback cb = new OkCallback(listener);

			if (AdLog.debug) {
				AdLog.log(2, "NxAd", "AsyncTrackEventByPost " + url);
			}
			HttpPoster.getClient().newCall(req).enqueue(cb);
		} catch (Throwable t) {
			if (AdLog.debug) {
				AdLog.logException(2, "NxAd", "AsyncTrackEventByPost exception\uff1a", t);
			}
			sendEvent(listener.event);
		}
	}

	public class TrackResponseListener implements ResultListener {

		public TrackEvent event;

		public TrackResponseListener(TrackEvent event) {
			this.event = event;
		}

		@Override public void onResult(HttpResult result) {
			// Only OK counts as a success; any other code goes back to sendEvent to retry or fail.
			if (result.resultCode == HttpResult.ResultCode.OK) {
				successCount.incrementAndGet();
				String info = String.format("tracking success (%s)", event.applyMacros().getUrl());
				AdLog.log(3, "NxAd", info);
				checkFinished();
			} else {
				sendEvent(event);
			}
		}
	}
}
