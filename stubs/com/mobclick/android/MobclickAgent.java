package com.mobclick.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Mobclick analytics and feedback SDK (no registry serves it). Nothing is sent:
 * each call is logged under the tag "MobclickAgent".
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onError(Context context) {
		Log.i(TAG, "error reporting on");
	}

	public static void setReportPolicy(int policy) {
		Log.i(TAG, "report policy " + policy);
	}

	public static void onEvent(Context context, String event) {
		Log.i(TAG, "event " + event);
	}

	public static void onEvent(Context context, String event, String label) {
		Log.i(TAG, "event " + event + ": " + label);
	}

	public static void openFeedbackActivity(Context context) {
		Log.i(TAG, "feedback opened");
	}
}
