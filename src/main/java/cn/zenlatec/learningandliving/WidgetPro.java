/*
 * Provider for the widget built from R.layout.widget, whose static updateWidget UpdataService also
 * calls on each alarm. Each update opens DatabaseAdapter and builds one RemoteViews from the saved
 * text size, background theme and text color. It makes a tap open LearningAndLiving and pushes a
 * database text to every given widget id. Enabling the first widget starts UpdataService to begin
 * the alarm cycle.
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

public class WidgetPro extends AppWidgetProvider {
	private final static String TAG = "ILL_WidgetPro==>";
	
	/**
	 * Static and replaced on every updateWidget call, so every widget id gets this same object
	 * with only its text changed.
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
		Log.e(TAG, "onEnabled");
		// Set before starting, so that start only schedules the alarm and skips the redraw.
		UpdataService.isFirstTime = true;
		context.startService(new Intent(context, UpdataService.class));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		Log.e(TAG, "onReceive");
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Log.e(TAG, "onUpdate");

		updateWidget(context, appWidgetManager, appWidgetIds);
	}

	public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.e(TAG, "updateWidget");
		DatabaseAdapter dbAdapter = new DatabaseAdapter(context);
		SharedPreferences share = context.getSharedPreferences(MainActivity.PREF, Context.MODE_PRIVATE);
		try {
			dbAdapter.open();
		} catch (SQLException e1) {
			MobclickAgent.onEvent(context, "Open_database_error", "widget");
			// If the open fails, an analytics event is sent and no widget is touched.
			return;
		}
		rv =new RemoteViews(context.getPackageName(), R.layout.widget);
		// The stored size is offset by 12, so a saved value of 4 gives 16.
		rv.setFloat(R.id.widget_text,"setTextSize", share.getInt("widget_textsize", MyUtil.WIDGET_TEXTSIZE) + 12);
		rv.setImageViewResource(R.id.widget_imageview, MainActivity.widget41_imageid[share.getInt("theme_widget", MyUtil.THEME_WIDGET)]);
		rv.setTextColor(R.id.widget_text, Setup.color[share.getInt("color_id", MyUtil.COLOR_ID)]);
		Intent intent = new Intent(context, LearningAndLiving.class);
		intent.putExtras(new Bundle());
		PendingIntent pendingintent = PendingIntent.getActivity(context, 0, intent, 0);
		rv.setOnClickPendingIntent(R.id.Widget_layout, pendingintent);
		
		String getway = share.getString("getway", MyUtil.GETWAY);
		// A match on this literal for the stored getway picks randGet, and anything else picks
		// getNext with step 1. Both read PREF_FLAG again for each widget id, so each widget gets
		// its own fetch.
		if (getway.equals("随机")) {
			for (int id: appWidgetIds) {
				String text = dbAdapter.randGet(share.getInt(MainActivity.PREF_FLAG, MyUtil.FLAG));
				rv.setTextViewText(R.id.widget_text, text);
				appWidgetManager.updateAppWidget(id, rv);
			}
		} else {
			for (int id: appWidgetIds) {
				String text = dbAdapter.getNext(share.getInt(MainActivity.PREF_FLAG, MyUtil.FLAG), 1);
				rv.setTextViewText(R.id.widget_text, text);
				appWidgetManager.updateAppWidget(id, rv);
			}
		}	
		// Reached only when the open succeeded, after all ids are drawn.
		dbAdapter.close();
	}



}
