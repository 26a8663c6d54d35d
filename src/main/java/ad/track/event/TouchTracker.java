/*
 * Records the latest touch-down and touch-up position and time on a view, both relative to the
 * view and on screen, for click tracking to read later. Returning false means it only observes,
 * and the view still handles the touch itself.
 */
package ad.track.event;

import android.view.MotionEvent;
import android.view.View;

import ad.util.AdLog;

public class TouchTracker implements View.OnTouchListener {
	public double downX; // 按下时相对视图的X坐标
	public double downY; // 按下时相对视图的Y坐标
	public double rawDownX; // 按下时屏幕上的X坐标
	public double rawDownY; // 按下时屏幕上的Y坐标
	public long downTime;

	public double upX; // 抬起时相对视图的X坐标
	public double upY; // 抬起时相对视图的Y坐标
	public double rawUpX; // 抬起时屏幕上的X坐标
	public double rawUpY; // 抬起时屏幕上的Y坐标
	public long upTime;


	@Override public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			// Only DOWN and UP are recorded; moves and cancels leave the fields as they were, so
			// the last values persist.
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				rawDownX = event.getRawX();
				rawDownY = event.getRawY();
				// Wall-clock milliseconds, not the MotionEvent's own event time.
				downTime = System.currentTimeMillis();
				AdLog.log(2, "NxAd", String.format("ClickInfo Down %.2f %.2f %.2f %.2f %d", downX, downY,
						rawDownX, rawDownY,
						downTime));
				break;
			case MotionEvent.ACTION_UP:
				upX = event.getX();
				upY = event.getY();
				rawUpX = event.getRawX();
				rawUpY = event.getRawY();
				upTime = System.currentTimeMillis();
				AdLog.log(2, "NxAd", String.format("ClickInfo Up %.2f %.2f %.2f %.2f %d", upX, upY, rawUpX, rawUpY,
						upTime));
				break;
		}
		return false;
	}


}
