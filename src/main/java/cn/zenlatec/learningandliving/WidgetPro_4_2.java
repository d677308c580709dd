/*
 * Provider for the R.layout.widget_4_2 widget, whose static updateWidget UpdataService also calls
 * on each alarm. updateWidget opens DatabaseAdapter and styles one RemoteViews from the saved text
 * size, theme and color. It links a tap to LearningAndLiving, writes one database text per widget
 * id and then closes the adapter. Enabling starts UpdataService with isFirstTime set, so that
 * first run only arms the alarm.
 */
package cn.zenlatec.learningandliving;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.mobclick.android.MobclickAgent;

public class WidgetPro_4_2 extends AppWidgetProvider {
	/**
	 * Rebuilt on each updateWidget call and reused for every id in that call.
	 */
	private static RemoteViews rv = null;
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}
	
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}
	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.e("ILL_WidgetPro_4_2==>", "onEnabled");
		// Must come before startService, because the service's onStart reads it to skip the
		// redraw.
		UpdataService.isFirstTime = true;
		context.startService(new Intent(context, UpdataService.class));
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		updateWidget(context, appWidgetManager, appWidgetIds);
	}

	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		SharedPreferences share = context.getSharedPreferences(MainActivity.PREF, Context.MODE_PRIVATE);
		DatabaseAdapter dbAdapter = new DatabaseAdapter(context);
		try {
			dbAdapter.open();
		} catch (SQLException e) {
			// The event label widget_big marks this provider's open failures, and the method then
			// returns without redrawing.
			MobclickAgent.onEvent(context, "Open_database_error", "widget_big");
			return;
		}
		rv =new RemoteViews(context.getPackageName(), R.layout.widget_4_2);
		// The same +12 offset as the small widget applies to the saved size here.
		rv.setFloat(R.id.widget_4_2_text,"setTextSize", share.getInt("widget_textsize", MyUtil.WIDGET_TEXTSIZE) + 12);
		// The saved theme index selects from widget42_imageid, not from the array the smaller
		// widget uses.
		rv.setImageViewResource(R.id.widget_4_2_imageview, MainActivity.widget42_imageid[share.getInt("theme_widget", MyUtil.THEME_WIDGET)]);
		rv.setTextColor(R.id.widget_4_2_text, Setup.color[share.getInt("color_id", MyUtil.COLOR_ID)]);
		Intent intent = new Intent(context, LearningAndLiving.class);
		intent.putExtras(new Bundle());
		PendingIntent pendingintent = PendingIntent.getActivity(context, 0, intent, 0);
		rv.setOnClickPendingIntent(R.id.Widget_4_2_layout, pendingintent);
		
		String getway = share.getString("getway", MyUtil.GETWAY);
		// A random fetch runs when the getway preference equals this literal, and a sequential
		// getNext(flag, 1) runs otherwise. Since each id fetches separately, two placed widgets
		// can show different texts.
		if (getway.equals("随机")) {
			for (int id: appWidgetIds) {	
				String text = dbAdapter.randGet(share.getInt(MainActivity.PREF_FLAG, MyUtil.FLAG));
				rv.setTextViewText(R.id.widget_4_2_text, text);
				appWidgetManager.updateAppWidget(id, rv);
			}
		} else {
			for (int id: appWidgetIds) {	
				String text = dbAdapter.getNext(share.getInt(MainActivity.PREF_FLAG, MyUtil.FLAG), 1);
				rv.setTextViewText(R.id.widget_4_2_text, text);
				appWidgetManager.updateAppWidget(id, rv);
			}
		}
		dbAdapter.close();
	}


}
