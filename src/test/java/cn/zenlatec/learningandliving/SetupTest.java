/*
 * Drives each row of the Setup list through its dialog and checks the summary the row then shows.
 * It then checks that a restarted MainActivity and the saved preferences reflect the choices. The
 * helpers open a row by clicking it, then type into the dialog's EditText or pick a list item, and
 * press OK.
 */
package cn.zenlatec.learningandliving;

import static cn.zenlatec.learningandliving.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {
	/**
	 * Set by the test before any helper runs; until then the helpers would fail on null.
	 */
	private ListView rows;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
		TestSupport.installed(new String[] { "One /一" });
	}

	private AlertDialog open(int row) {
		TestSupport.click(rows, row);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void type(int row, String input) {
		AlertDialog dialog = open(row);
		((EditText) shadowOf(dialog).getView()).setText(input);
		TestSupport.ok(dialog);
	}

	private void choose(int row, int item) {
		AlertDialog dialog = open(row);
		shadowOf(dialog).clickOnItem(item);
		TestSupport.ok(dialog);
	}

	/**
	 * A fresh row view is built from the adapter, so the summary reflects the current choice and
	 * not a stale cached view.
	 */
	private String shown(int row) {
		return ((TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.bottomTextView))
				.getText().toString();
	}

	@Test
	public void eachRowShowsItsChoiceWhichHoldsOnTheNextScreenAndAfterARestart() {
		ActivityController<Setup> controller = Robolectric.buildActivity(Setup.class).setup();
		rows = controller.get().findViewById(R.id.setup_listview);

		// An empty name is ignored, so the default name stays.
		type(0, "");
		assertEquals("当前名称：实用英语", shown(0));
		type(0, "我的英语");
		assertEquals("当前名称：我的英语", shown(0));
		choose(1, 0);
		assertEquals("当前方式：随机模式", shown(1));
		// Negative and non-numeric intervals leave the 10-minute default; 0 gives 20 seconds,
		// saved as time 0.
		type(2, "-5");
		type(2, "abc");
		assertEquals("当前时间间隔：10分钟", shown(2));
		type(2, "0");
		assertEquals("当前时间间隔：20秒", shown(2));
		choose(3, 2);
		assertEquals("当前风格：淡淡叶黄", shown(3));
		choose(4, 0);
		assertEquals("当前皮肤：标准风格", shown(4));
		// Seek progress 6 previews 18 px text and is saved as widget_textsize 6.
		AlertDialog size = open(5);
		((SeekBar) shadowOf(size).getView().findViewById(R.id.textsize_seek)).setProgress(6);
		assertEquals(18f, ((TextView) shadowOf(size).getView().findViewById(R.id.textsize_tv)).getTextSize(), 0.01);
		TestSupport.ok(size);
		choose(6, 2);
		assertEquals("当前颜色：黑色", shown(6));
		choose(7, 0);
		assertEquals("当前语速：特快", shown(7));

		// The activity is destroyed first, so MainActivity reads the choices back from
		// preferences: theme item 2 gives mytheme_3, and speed item 0 is saved as volume -2.
		controller.pause().stop().destroy();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("当前展示的是:我的英语", text(main, R.id.situation));
		assertEquals("当前显示的句子是（随机模式）：", text(main, R.id.crrent));
		assertEquals(R.style.mytheme_3, main.getThemeResId());

		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREF, 0);
		assertEquals(0, saved.getInt("time", -1));
		assertEquals(0, saved.getInt("theme_widget", -1));
		assertEquals(6, saved.getInt("widget_textsize", -1));
		assertEquals(2, saved.getInt("color_id", -1));
		assertEquals(-2, saved.getInt("volume", -1));
	}
}
