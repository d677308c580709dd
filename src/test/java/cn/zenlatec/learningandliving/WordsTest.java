/*
 * Tests the word-list screen and the falling-word game, using six dictionary entries seeded as
 * table 3. RememberWords is checked for fifteen drawn rows, table switching and text-to-speech on
 * a tapped row. GameOne tests pick the right or a wrong falling word for the shown meaning, idling
 * the main looper so the answer's display ends and the next set falls. They cover scoring and
 * coins, the next stage and a failed stage, silence and pausing, and a fall that continues after
 * onPause and onResume.
 */
package cn.zenlatec.learningandliving;

import static cn.zenlatec.learningandliving.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WordsTest {
	/**
	 * Each entry is "word /phonetic/ part.meaning"; the game shows the meaning and the words fall.
	 */
	private static final String[] WORDS = { "apple /'æpl/ n.苹果", "river /'rivə/ n.河流", "green /griːn/ adj.绿色的",
			"run /rʌn/ v.跑", "table /'teibl/ n.桌子", "happy /'hæpi/ adj.快乐的" };
	private final Map<String, String> meanings = new HashMap<String, String>();

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
		TestSupport.installed(new String[] { "One /一" }, new String[] { "甲" }, WORDS);
		for (String entry : WORDS) {
			// The meaning follows the last dot and the word precedes the first space: "apple
			// /'æpl/ n.苹果" maps 苹果 to apple.
			meanings.put(entry.substring(entry.lastIndexOf('.') + 1), entry.substring(0, entry.indexOf(' ')));
		}
	}

	@Test
	public void rememberWordsListsFifteenRowsOfTheChosenTableAndSpeaksATappedOne() {
		LearningAndLiving home = TestSupport.home();
		// Grid position 3 opens RememberWords.
		TestSupport.click((GridView) home.findViewById(R.id.main_gridview), 3);
		RememberWords screen = next(home, RememberWords.class);
		ListView list = screen.findViewById(R.id.rememberwords_listview);
		// Fifteen rows drawn from six entries, so entries repeat.
		assertEquals(15, list.getAdapter().getCount());
		for (int i = 0; i < 15; i++) {
			assertTrue(Arrays.asList(WORDS).contains(list.getAdapter().getItem(i)));
		}
		((Spinner) screen.findViewById(R.id.rememberwords_spinner)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// Spinner item 1 shows table 2, whose only sentence 甲 fills every row, including row 14.
		assertEquals("甲", list.getAdapter().getItem(14));
		((Spinner) screen.findViewById(R.id.rememberwords_spinner)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.rememberwords_button).performClick();
		assertTrue(Arrays.asList(WORDS).contains(list.getAdapter().getItem(0)));

		// US is made available and initialisation is reported as successful, so the screen is able
		// to speak.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		TestSupport.click(list, 0);
		// With the box unchecked a tap speaks nothing; once it is checked, the tap speaks the
		// row's word before its first space.
		assertEquals(null, shadowOf(tts).getLastSpokenText());
		((CheckBox) screen.findViewById(R.id.rememberwords_checkbox)).setChecked(true);
		TestSupport.click(list, 0);
		String row = (String) list.getAdapter().getItem(0);
		assertEquals(row.substring(0, row.indexOf(' ')), shadowOf(tts).getLastSpokenText());
	}

	/**
	 * Grid position 4 opens a settings dialog first: music item 0 turns music on and item 1 turns
	 * it off.
	 */
	private GameOne startGame(int music) {
		LearningAndLiving home = TestSupport.home();
		TestSupport.click((GridView) home.findViewById(R.id.main_gridview), 4);
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(settings).clickOnItem(music);
		TestSupport.ok(settings);
		return next(home, GameOne.class);
	}

	/** Answers the shown meaning, rightly or wrongly, and returns the word view tapped. */
	private TextView answer(GameOne game, boolean right) {
		AbsoluteLayout field = game.findViewById(R.id.anima_layout);
		String meaning = ((TextView) game.findViewById(R.id.game_text_zh)).getText().toString();
		for (int id = 1; id <= 4; id++) {
			TextView word = field.findViewById(id);
			if (word.getText().toString().trim().equals(meanings.get(meaning)) == right) {
				word.performClick();
				return word;
			}
		}
		throw new AssertionError("no word for " + meaning);
	}

	private void play(GameOne game, int words, boolean right) {
		for (int i = 0; i < words; i++) {
			answer(game, right);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		}
	}

	@Test
	public void gameScoresTheAnswersAndAPassGivesCoinsAndTheNextStage() {
		GameOne game = startGame(0);
		Button start = game.findViewById(R.id.game_bu_start);
		assertEquals("开始", start.getText().toString());
		start.performClick();
		assertEquals("暂停", start.getText().toString());
		TextView right = answer(game, true);
		assertEquals(Color.RED, right.getCurrentTextColor());
		assertEquals(R.drawable.right_bg, shadowOf(right.getBackground()).getCreatedFromResId());
		SoundPool sounds = game.soundPool;
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.right));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		TextView wrong = answer(game, false);
		assertEquals(R.drawable.error_bg, shadowOf(wrong.getBackground()).getCreatedFromResId());
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.error));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// One right, one wrong and thirteen more right make fifteen words with fourteen right, and
		// the pass toast reports 93.
		play(game, 13, true);

		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("恭喜，您的得分为：93"));
		assertEquals("下一关", start.getText().toString());
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.fix_win));
		// Coins are saved on pause: one game coin for this pass.
		game.onPause();
		assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREF, 0)
				.getInt("game_gold", 0));

		start.performClick();
		// After the next click, child 2 of the field shows the stage label.
		assertEquals("第2关", ((TextView) ((AbsoluteLayout) game.findViewById(R.id.anima_layout)).getChildAt(2)).getText().toString());
		// Twenty wrong answers fail stage 2, and the button offers a replay.
		play(game, 20, false);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("闯关失败，请再接再厉。"));
		assertEquals("重玩", start.getText().toString());
	}

	@Test
	public void gameStaysSilentWithoutMusicAndPausesTheFall() {
		GameOne game = startGame(1);
		Button start = game.findViewById(R.id.game_bu_start);
		start.performClick();
		answer(game, true);
		assertFalse(shadowOf(game.soundPool).wasResourcePlayed(R.raw.right));
		// A second click pauses the game: the word's y stays put over 500 ms.
		start.performClick();
		assertEquals("开始", start.getText().toString());
		TextView word = ((AbsoluteLayout) game.findViewById(R.id.anima_layout)).findViewById(1);
		int y = ((AbsoluteLayout.LayoutParams) word.getLayoutParams()).y;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(y, ((AbsoluteLayout.LayoutParams) word.getLayoutParams()).y);

		// Reopening the settings shows item 1 checked, so the no-music choice was kept.
		TestSupport.click((GridView) TestSupport.home().findViewById(R.id.main_gridview), 4);
		assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
	}

	@Test
	public void theFallGoesOnAfterLeavingTheScreenAndAnAnswerAtTheBottomLoadsOneSet() {
		GameOne game = startGame(1);
		game.findViewById(R.id.game_bu_start).performClick();
		// game.y holds the four words' positions; the fall must continue after onPause and
		// onResume.
		int y = game.y[0];
		game.onPause();
		game.onResume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(game.y[0] > y);

		// The loop runs until the lowest word is within 20 px of the field's bottom; num_do is
		// still 1, the first set.
		while (Math.max(Math.max(game.y[0], game.y[1]), Math.max(game.y[2], game.y[3])) < game.hight - 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals(1, game.num_do);
		answer(game, true); // the set falls out while the answer shows
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// Only one new set is loaded, so num_do is 2 rather than 3.
		assertEquals(2, game.num_do);
	}
}
