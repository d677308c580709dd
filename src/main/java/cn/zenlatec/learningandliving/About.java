/*
 * Shows the about page in the user's theme, and hides its ad view on every resume while ads are
 * turned off.
 */
package cn.zenlatec.learningandliving;

import android.os.Bundle;
import android.view.View;

public class About extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Settings are loaded before the theme is picked, and both happen before super.onCreate so
		// that the theme applies to the window.
		MainActivity.getPrefer(this);
		MyUtil.setMyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!MyUtil.isShowAd) {
			findViewById(R.id.ad).setVisibility(View.GONE);
		}
	}
}
