package com.mt.airad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the AirAD ad SDK's banner view (no registry serves the SDK). It shows no ad: an
 * empty view that layouts can hold and the app can configure.
 */
public class AirAD extends View {
	public AirAD(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static void setGlobalParameter(String id, boolean testMode) {
	}

	public void setBackgroundAutoHidden(boolean hidden) {
	}
}
