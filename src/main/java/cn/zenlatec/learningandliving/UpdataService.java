/*
 * Redraws every placed widget of both providers from the database, re-arms an RTC_WAKEUP alarm
 * that restarts this same service after the saved interval, then stops itself. The static
 * isFirstTime flag is set by the providers' onEnabled just before they start the service, so that
 * start only schedules the alarm. When neither provider has a widget placed, the pending alarm is
 * cancelled and the cycle ends.
 */
package cn.zenlatec.learningandliving;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

/**
 * Alarm-driven refresher for both widget kinds. Each start redraws the widgets, schedules its own
 * next start while a widget is placed, then stops.
 */
public class UpdataService extends Service {
	private final static String TAG = "ILL_updataService==>";
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	/**
	 * Shared with both providers, which set it, and read and cleared by the next onStart.
	 */
	protected static boolean isFirstTime = false;
	@Override
	public void onCreate() {
		super.onCreate();
		setForeground(true);
		Log.e(TAG, "onCreate");
	}
	@Override 
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.e(TAG, "onStart");
		if (isFirstTime) {
			isFirstTime = false;
		} else {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, WidgetPro.class));
			WidgetPro.updateWidget(this, appWidgetManager, appWidgetIds);
			appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, WidgetPro_4_2.class));
			WidgetPro_4_2.updateWidget(this, appWidgetManager, appWidgetIds);
		}
		SharedPreferences share = getSharedPreferences(MainActivity.PREF, MODE_PRIVATE);
		int update_time = share.getInt("time", MyUtil.TIME);
		// Wraps the same start intent with request code 0, so cancel and set here match the alarm
		// an earlier run set.
		PendingIntent pending = PendingIntent.getService(this, 0, intent, 0);
		long time = System.currentTimeMillis();
		AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
		AppWidgetManager widgets = AppWidgetManager.getInstance(this);
		// With no widget left on the home screen the cycle ends
		if (widgets.getAppWidgetIds(new ComponentName(this, WidgetPro.class)).length
				+ widgets.getAppWidgetIds(new ComponentName(this, WidgetPro_4_2.class)).length == 0) {
			manager.cancel(pending);
		} else if (update_time == 0) {
			// An interval of 0 minutes means refresh every 20 seconds
			manager.set(AlarmManager.RTC_WAKEUP, time + 20*1000, pending);
		} else {
			// The interval is stored in minutes, so a value of 5 gives 5*60*1000 = 300000 ms from
			// now.
			manager.set(AlarmManager.RTC_WAKEUP, time + (update_time)*60*1000, pending);
		}
		// The service does not stay running, and only the alarm brings it back.
		this.stopSelf();
	}
	
}
