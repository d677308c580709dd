/*
 * Writes MainActivity's static settings back through setPrefer each time any subclass screen
 * pauses, after the platform's own pause handling.
 */
package cn.zenlatec.learningandliving;

import android.app.Activity;

/**
 * Base of every screen. The screens change MainActivity's static settings, and each one reloads
 * them in onCreate, so they are saved whenever a screen leaves the foreground.
 */
public class CommonActivity extends Activity {

	@Override
	protected void onPause() {
		super.onPause();
		MainActivity.setPrefer(this);
	}
}
