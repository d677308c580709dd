package com.airpush.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Airpush push-ad SDK (no registry serves it). Creating it asks for push ads;
 * here that request is only logged under the tag "Airpush".
 */
public class Airpush {
	public Airpush(Context context, String appId, String apiKey, boolean test,
			boolean enableSound, boolean enableVibrate) {
		Log.i("Airpush", "push ads requested for " + context.getPackageName());
	}
}
