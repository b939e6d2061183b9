// Small stand-in for the carousel library's AutoPlayManager: turns an ImageIndicatorView's pages
// on a main-looper Handler timer, for a number of rounds (endless unless setBroadCastTimes says),
// and stops once the view's activity is gone.
package com.allthelucky.common.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AutoPlayManager {
	private final ImageIndicatorView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean enable;
	private int times = -1, rounds;
	private long startDelay = 3000, interval = 3000;

	public AutoPlayManager(ImageIndicatorView view) {
		this.view = view;
	}

	public void setBroadcastEnable(boolean enable) {
		this.enable = enable;
	}

	/** How many rounds through all pages; negative means endless. */
	public void setBroadCastTimes(int times) {
		this.times = times;
	}

	public void setBroadcastTimeIntevel(long startDelay, long interval) {
		this.startDelay = startDelay;
		this.interval = interval;
	}

	public void loop() {
		handler.removeCallbacksAndMessages(null);
		rounds = 0;
		handler.postDelayed(turn, startDelay);
	}

	private final Runnable turn = new Runnable() {
		public void run() {
			boolean gone = view.getContext() instanceof Activity && ((Activity) view.getContext()).isDestroyed();
			if (!enable || gone || view.getTotalCount() < 2 || (times >= 0 && rounds >= times)) {
				return;
			}
			int next = (view.getCurrentIndex() + 1) % view.getTotalCount();
			if (next == 0) {
				rounds++;
			}
			view.showPage(next);
			handler.postDelayed(this, interval);
		}
	};
}
