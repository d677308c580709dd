package com.mt.airad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the AirAD ad SDK's banner view (no registry serves the SDK). It shows no ad: an
 * empty view, no height, that layouts can hold and the app can configure.
 */
public class AirAD extends View {
	public AirAD(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No ad is shown, so the banner takes no height. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 0);
	}

	public static void setGlobalParameter(String id, boolean testMode) {
	}

	public void setBackgroundAutoHidden(boolean hidden) {
	}
}
