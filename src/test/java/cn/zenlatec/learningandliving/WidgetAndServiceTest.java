/*
 * Tests the two home-screen widgets, the UpdataService that redraws them on an alarm, and the boot
 * path into ProtectService. setUp seeds three sentences and the widget look: text size 5, colour
 * 4, skin 0 and a 3-minute interval. The widget test follows one sequence: first draw, the main
 * screen's pause, service starts that arm or redraw, a tap that opens the app, and removal, which
 * cancels the alarm. The boot test checks that only the second ProtectService start requests push
 * ads and that the next start is due in four hours.
 */
package cn.zenlatec.learningandliving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WidgetAndServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
		TestSupport.installed(new String[] { "One /一", "Two /二", "Three /三" });
		app.getSharedPreferences(MainActivity.PREF, 0).edit().putInt("widget_textsize", 5)
				.putInt("color_id", 4).putInt("theme_widget", 0).putInt("time", 3).commit();
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	/**
	 * Size 5 renders as 17 px, and colour index 4 maps through Setup.color; skin must be the
	 * drawable resource the image was created from.
	 */
	private static void assertLook(View widget, int textId, int imageId, int skin) {
		TextView text = widget.findViewById(textId);
		assertEquals(17f, text.getTextSize(), 0.01);
		assertEquals(Setup.color[4], text.getCurrentTextColor());
		assertEquals(skin, shadowOf(((ImageView) widget.findViewById(imageId)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void widgetsShowSentencesWithTheChosenLookAndFollowTheMainScreen() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int small = widgets.createWidget(WidgetPro.class, R.layout.widget);
		int big = widgets.createWidget(WidgetPro_4_2.class, R.layout.widget_4_2);
		View smallView = widgets.getViewFor(small);
		View bigView = widgets.getViewFor(big);
		// Newly created widgets show the second and third of the three seeded sentences.
		assertEquals("Two /二", text(smallView, R.id.widget_text));
		assertEquals("Three /三", text(bigView, R.id.widget_4_2_text));
		assertLook(smallView, R.id.widget_text, R.id.widget_imageview, R.drawable.widget_4_1_1_48);
		assertLook(bigView, R.id.widget_4_2_text, R.id.widget_4_2_imageview, R.drawable.widget_4_2_48);

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		String sentence = ((TextView) main.get().findViewById(R.id.text)).getText().toString();
		// Pausing the main screen pushes its current sentence to the large widget.
		main.pause();
		assertEquals(sentence, text(widgets.getViewFor(big), R.id.widget_4_2_text));
		assertLook(widgets.getViewFor(big), R.id.widget_4_2_text, R.id.widget_4_2_imageview, R.drawable.widget_4_2_48);

		// Other services may be started too, so they are skipped until the UpdataService intent
		// comes up.
		Intent update = shadowOf(app).getNextStartedService();
		while (!update.getComponent().getClassName().equals(UpdataService.class.getName())) {
			update = shadowOf(app).getNextStartedService();
		}
		ServiceController<UpdataService> service = Robolectric.buildService(UpdataService.class, update).create();
		service.startCommand(0, 1); // the start from the main screen only arms the alarm
		assertEquals(sentence, text(widgets.getViewFor(big), R.id.widget_4_2_text));
		// With id 3 on a three-row table, the redraw wraps back to the start: the small widget
		// shows One and the large one shows Two.
		MainActivity.id = 3;
		long before = System.currentTimeMillis();
		service.startCommand(0, 2); // the alarm's start redraws
		assertEquals("One /一", text(widgets.getViewFor(small), R.id.widget_text));
		assertEquals("Two /二", text(widgets.getViewFor(big), R.id.widget_4_2_text));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The delay is measured from just before the start; it is 3 minutes, with 5 seconds of
		// slack for the test's own run time.
		long due = alarms.getNextScheduledAlarm().triggerAtTime - before;
		assertTrue(due >= 3 * 60 * 1000 && due < 3 * 60 * 1000 + 5000);

		// The tap launches LearningAndLiving, which in turn starts MainActivity.
		widgets.getViewFor(small).findViewById(R.id.Widget_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent tap = shadowOf(app).getNextStartedActivity();
		while (!tap.getComponent().getClassName().equals(LearningAndLiving.class.getName())) {
			tap = shadowOf(app).getNextStartedActivity();
		}
		LearningAndLiving home = Robolectric.buildActivity(LearningAndLiving.class, tap).setup().get();
		assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// Rebinding both ids to a provider that does not exist leaves the app with no widgets, so
		// the next start clears the alarm.
		widgets.bindAppWidgetId(small, new ComponentName(app, "removed")); // the user removes both widgets
		widgets.bindAppWidgetId(big, new ComponentName(app, "removed"));
		service.startCommand(0, 3);
		assertEquals(null, alarms.getNextScheduledAlarm());
	}

	@Test
	public void bootStartsTheProtectServiceWhichPushesAdsAndComesBackInFourHours() {
		// Idling delivers the broadcast to the app's receiver, which starts ProtectService.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ProtectService.class.getName(), started.getComponent().getClassName());

		// With isFirstTime set, the first start requests no push ad and the second requests both
		// kinds; its alarm is due in 4 h, or 14,400,000 ms, plus slack.
		ProtectService.isFirstTime = true;
		ShadowLog.clear();
		long before = System.currentTimeMillis();
		Robolectric.buildService(ProtectService.class, started).create().startCommand(0, 1);
		assertFalse(ShadowLog.getLogsForTag("AppConnect").stream().anyMatch(log -> log.msg.equals("push ad requested")));
		Robolectric.buildService(ProtectService.class, started).create().startCommand(0, 2);
		assertTrue(ShadowLog.getLogsForTag("Airpush").size() > 0);
		assertTrue(ShadowLog.getLogsForTag("AppConnect").stream().anyMatch(log -> log.msg.equals("push ad requested")));
		long due = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime - before;
		assertTrue(due >= 4 * 3600 * 1000L && due < 4 * 3600 * 1000L + 5000);
	}
}
