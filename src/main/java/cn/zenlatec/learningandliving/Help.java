/*
 * Help screen: loads preferences and sets the theme before super.onCreate so the layout uses it,
 * and hides the ad view on resume when ads are off.
 */
package cn.zenlatec.learningandliving;

import android.os.Bundle;
import android.view.View;

import com.mt.airad.AirAD;

public class Help extends CommonActivity{
	
	AirAD ad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MainActivity.getPrefer(this);
		MyUtil.setMyTheme(this);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.help);
		
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(!MyUtil.isShowAd){
			findViewById(R.id.ad).setVisibility(View.GONE);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
