package com.waps;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Waps offer-wall SDK (no registry serves it). It keeps the points balance that
 * the offer wall would hold. Like a billing service it answers unpaid: the balance is 0, and only
 * a test's own call to setPoints changes it. Offers and push ads are only logged under the tag
 * "AppConnect".
 */
public class AppConnect {
	private static final String TAG = "AppConnect";
	private static final String CURRENCY = "积分";
	private static AppConnect instance;
	private int points;

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	/** For tests only: what installing offered apps would have earned. */
	public void setPoints(int points) {
		this.points = points;
	}

	public void setPushAudio(boolean audio) {
		Log.i(TAG, "push audio " + audio);
	}

	public void getPushAd() {
		Log.i(TAG, "push ad requested");
	}

	public void showOffers(Context context) {
		Log.i(TAG, "offer wall shown");
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, points);
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		points -= amount;
		notifier.getUpdatePoints(CURRENCY, points);
	}

	@Override
	public void finalize() {
		Log.i(TAG, "released");
	}
}
