/*
 * Shows the bag screen with the saved theme set before its layout is inflated, and on each resume
 * hides the ad container once MyUtil.isShowAd has been switched off.
 */
package cn.zenlatec.learningandliving;

import android.os.Bundle;
import android.view.View;

import com.mt.airad.AirAD;

/**
 * 我的资源程序
 */
public class Mybag extends CommonActivity {
    AirAD ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//可根据需求定制此主题
		MainActivity.getPrefer(this);
		MyUtil.setMyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bag);
		
		
	}
		@Override
		protected void onPause() {
			super.onPause();	
		}
		@Override
		protected void onResume() {
			super.onResume();
	       if (!MyUtil.isShowAd)
	    	   findViewById(R.id.ad).setVisibility(View.GONE);
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
		}
	}
