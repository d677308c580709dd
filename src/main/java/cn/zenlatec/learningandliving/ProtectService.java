/*
 * Each start shows ads unless it is the first start in this process, then sets an alarm that
 * restarts the service with the same intent and stops itself, so it runs again every four hours.
 */
package cn.zenlatec.learningandliving;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.airpush.android.Airpush;
import com.waps.AppConnect;

public class ProtectService extends Service {
	/**
	 * Static, so it is true again whenever the process is recreated.
	 */
	protected static boolean isFirstTime = true;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.e("KSXZDS==>", "getadsev");
		if (isFirstTime) {
			isFirstTime = false;
		} else {
			new Airpush(getApplicationContext(), "YOUR_AIRPUSH_APP_ID",
					"YOUR_AIRPUSH_API_KEY", false, true, true);
			
	        Log.e("WAXX","protectService---getPushad()");
	        AppConnect.getInstance(this).getPushAd();
			
		}
		PendingIntent pending = PendingIntent.getService(this, 0, intent, 0);
		// 4 * 60 * 60 * 1000 is 14,400,000 ms; RTC_WAKEUP fires even while the device sleeps.
		long time = System.currentTimeMillis();
		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		// 四小时后再次启动本服务
		alarm.set(AlarmManager.RTC_WAKEUP, time + 4 * 60 * 60 * 1000, pending);
		stopSelf();
	}

}
