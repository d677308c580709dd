/*
 * Robolectric tests of the home grid's tiles and of leaving the app. Each test installs a database
 * holding one sentence, clicks a tile by its position (5 bag, 6 share, 7 feedback, 9 help, 10
 * about), then checks the screen, intent, toast or log that follows. start must run after any
 * preference is written, because the home screen reads the settings when it is created.
 */
package cn.zenlatec.learningandliving;

import static cn.zenlatec.learningandliving.TestSupport.click;
import static cn.zenlatec.learningandliving.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.GridView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	private LearningAndLiving home;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
		TestSupport.installed(new String[] { "One /一" });
	}

	private void start() {
		home = TestSupport.home();
		grid = home.findViewById(R.id.main_gridview);
	}

	@Test
	public void mysteryBagOpensFromAHundredLearningMinutes() {
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREF, 0).edit()
				.putInt("total_learn_time", 99).commit();
		start();
		click(grid, 5);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您的学习时间为：99还不足100分钟"));
		assertEquals(null, shadowOf(home).getNextStartedActivity());

		// The screen already loaded 99 from the settings, so the static is raised directly.
		MainActivity.total_learn_time = 100;
		click(grid, 5);
		Mybag bag = next(home, Mybag.class);
		assertTrue(TestSupport.screenText(bag).contains(bag.getString(R.string.bag_message)));
	}

	@Test
	public void shareSendsTheChooserAndFeedbackReachesTheAnalytics() {
		start();
		click(grid, 6);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("我正在使用"));

		click(grid, 7);
		// Feedback is checked only through the log line written under the MobclickAgent tag.
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(log -> log.msg.equals("feedback opened")));
	}

	@Test
	public void helpAndAboutShowTheirTexts() {
		start();
		click(grid, 9);
		Help help = next(home, Help.class);
		assertTrue(TestSupport.screenText(help).contains(help.getString(R.string.help_message)));
		click(grid, 10);
		About about = next(home, About.class);
		assertTrue(TestSupport.screenText(about).contains("版本13"));
	}

	@Test
	public void exitAsksThenSavesTheMinutesAndStartsTheServices() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREF, 0).edit()
				.putInt("total_learn_time", 7).putInt("learn_time", 1).commit();
		ActivityController<LearningAndLiving> controller = Robolectric.buildActivity(LearningAndLiving.class).setup();
		home = controller.get();
		// The private start time is moved back by reflection to fake the time spent on the screen.
		Field started = LearningAndLiving.class.getDeclaredField("ltime");
		started.setAccessible(true);
		started.set(home, System.currentTimeMillis() - 150000); // stayed two and a half minutes
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		TestSupport.ok(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(home.isFinishing());
		// Driving the screen to destroy is what triggers the save and the service starts checked
		// below.
		controller.pause().stop().destroy();

		assertEquals(9, RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREF, 0)
				.getInt("total_learn_time", 0));
		assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREF, 0)
				.getInt("learn_time", 0));
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(CheckService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(UpdataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(ProtectService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void marketMenuOpensTheMarketPage() {
		start();
		shadowOf(home).clickMenuItem(Menu.FIRST + 2);
		Intent market = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertTrue(market.getDataString().startsWith("http://m.sc.hiapk.com/himarket"));
	}
}
