/*
 * Tests the sentence screen, opened from home tile 0, over a database whose first table holds
 * ORDER and whose second holds two tips. The tests check stepping forward and back with
 * wraparound, that the position and chosen database survive reopening, random mode, reading aloud
 * the part before " /", and the option menu.
 */
package cn.zenlatec.learningandliving;

import static cn.zenlatec.learningandliving.TestSupport.next;
import static cn.zenlatec.learningandliving.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final List<String> ORDER = Arrays.asList("One /一", "Two /二", "Three /三");

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
		TestSupport.installed(ORDER.toArray(new String[0]), new String[] { "甲", "乙" });
	}

	private MainActivity openMain() {
		LearningAndLiving home = TestSupport.home();
		TestSupport.click((GridView) home.findViewById(R.id.main_gridview), 0);
		return next(home, MainActivity.class);
	}

	private void press(MainActivity main, int button) {
		main.findViewById(button).performClick();
	}

	@Test
	public void stepsInOrderWrappingAtBothEndsAndSwitchesDatabase() {
		MainActivity main = openMain();
		assertEquals("当前展示的是:实用英语", text(main, R.id.situation));
		// The screen starts from its saved position, which may be any index, so every expectation
		// below is taken relative to it.
		int start = ORDER.indexOf(text(main, R.id.text));
		assertTrue(start >= 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(MyUtil.isShowAd && ((View) main.findViewById(R.id.text).getParent()).getHeight() > 0); // above the ad area
		// Three steps wrap around to the start; from index 2 they show 0, 1 and 2.
		for (int k = 1; k <= 3; k++) {
			press(main, R.id.button_next);
			assertEquals(ORDER.get((start + k) % 3), text(main, R.id.text));
		}
		press(main, R.id.button_front);
		// One step back from start + 3 is start + 2 mod 3.
		assertEquals(ORDER.get((start + 2) % 3), text(main, R.id.text));
		while (!text(main, R.id.text).equals("Two /二")) {
			press(main, R.id.button_next);
		}
		assertEquals("Two /二", text(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.text)); // re-opened as left

		Spinner spinner = main.findViewById(R.id.spinner);
		// Item 1 selects the second database, the two tips.
		spinner.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("甲", text(main, R.id.text));
		assertEquals("当前展示的是:生活小提示", text(main, R.id.situation));

		MainActivity.flag = 1; // a restart loses the statics; the choice comes back from the settings
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("当前展示的是:生活小提示", text(again, R.id.situation));

		// The last spinner item opens the download screen rather than a database.
		spinner.setSelection(spinner.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DownLoadWithXml.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void randomModeDrawsAtRandom() {
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREF, 0).edit()
				.putString("getway", "随机").commit();
		MainActivity main = openMain();
		assertEquals("当前显示的句子是（随机模式）：", text(main, R.id.crrent));
		Set<String> seen = new HashSet<String>();
		boolean outOfOrder = false;
		for (int k = 0; k < 40; k++) {
			String before = text(main, R.id.text);
			press(main, R.id.button_next);
			String after = text(main, R.id.text);
			seen.add(after);
			outOfOrder |= ORDER.indexOf(after) != (ORDER.indexOf(before) + 1) % 3;
		}
		assertEquals(new HashSet<String>(ORDER), seen);
		assertTrue(outOfOrder);
	}

	@Test
	public void readsTheEnglishPartAloudOrIsDisabledWithoutTheLanguage() {
		MainActivity main = openMain();
		// Without US English available, the reading button stays disabled even after a successful
		// init.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener()
				.onInit(TextToSpeech.SUCCESS);
		assertFalse(main.findViewById(R.id.reading).isEnabled());

		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		main = openMain();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertTrue(main.findViewById(R.id.reading).isEnabled());
		String sentence = text(main, R.id.text);
		press(main, R.id.reading);
		// Only the text before " /" is spoken, so "One /一" is read as "One".
		assertEquals(sentence.substring(0, sentence.indexOf(" /")), shadowOf(tts).getLastSpokenText());
	}

	@Test
	public void menuSharesDeletesAndOpensScreens() {
		MainActivity main = openMain();
		while (!text(main, R.id.text).equals("Two /二")) {
			press(main, R.id.button_next);
		}
		shadowOf(main).clickMenuItem(Menu.FIRST + 1);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Two /二", share.getStringExtra(Intent.EXTRA_TEXT));

		// Deleting "Two" shows the next sentence, "Three", and leaves 2 rows.
		shadowOf(main).clickMenuItem(Menu.FIRST + 4);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("恭喜，成功删除当前句子。", ShadowToast.getTextOfLatestToast());
		assertEquals("Three /三", text(main, R.id.text));
		assertEquals(2, TestSupport.rows(1));

		// Menu items FIRST to FIRST+3 in order; null marks share, already checked above, which is
		// skipped.
		Class<?>[] screens = { Setup.class, null, DeleteOrBackupSentence.class, AddSentence.class };
		for (int item = 0; item < screens.length; item++) {
			if (screens[item] != null) {
				shadowOf(main).clickMenuItem(Menu.FIRST + item);
				assertEquals(screens[item].getName(),
						shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}
}
