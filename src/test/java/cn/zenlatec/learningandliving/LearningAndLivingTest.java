/*
 * Tests first-run setup and re-initialising from the menu. On the first start a notice appears,
 * and its OK fills six tables with sample rows. The menu's first item refills only the tables that
 * are empty.
 */
package cn.zenlatec.learningandliving;

import static cn.zenlatec.learningandliving.TestSupport.rows;
import static cn.zenlatec.learningandliving.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LearningAndLivingTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
	}

	@Test
	public void firstStartShowsNoticeAndItsOkFillsTheSixTables() throws Exception {
		LearningAndLiving home = Robolectric.buildActivity(LearningAndLiving.class).setup().get();
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("重要提醒（请看完）", shadowOf(notice).getTitle());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		// Expected row counts for tables 1 to 6 after the first fill.
		int[] expected = { 6, 4, 8, 4, 3, 4 };
		for (int table = 1; table <= 6; table++) {
			assertEquals("table " + table, expected[table - 1], rows(table));
		}
		DatabaseAdapter db = TestSupport.db();
		assertEquals("Good morning! /早上好！", db.getFirstOne(1));
		assertEquals("新买的毛巾先用开水烫一下，\n再用盐水清洗，会更柔软。", db.getNext(2, 1));
		assertEquals("abandon /ə'bændən/ v.放弃，抛弃", db.getFirstOne(3));

		GridView grid = home.findViewById(R.id.main_gridview);
		// The grid is filled asynchronously, so the test polls for all 12 tiles.
		waitFor(() -> grid.getAdapter().getCount() == 12);
		TextView first = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_text);
		assertEquals("主界面", first.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the screen is laid out
		assertTrue(MyUtil.isShowAd && grid.getHeight() > 0); // the ad area leaves the grid its room
	}

	@Test
	public void menuInitialiseRefillsOnlyEmptyTables() throws Exception {
		TestSupport.installed();
		LearningAndLiving home = Robolectric.buildActivity(LearningAndLiving.class).setup().get();
		shadowOf(home).clickMenuItem(Menu.FIRST);
		// On an installed app, the first click fills table 6 with its 4 rows.
		waitFor(() -> rows(6) == 4 && !ShadowDialog.getLatestDialog().isShowing());

		// With no table empty, a second click only reports that setup is already done.
		shadowOf(home).clickMenuItem(Menu.FIRST);
		assertEquals("您已经初始化过了。", ShadowToast.getTextOfLatestToast());

		// Table 4 is emptied and table 1 gains a row. The refill restores 4 rows in table 4 and
		// leaves table 1 at 6 + 1 = 7, proving that non-empty tables are skipped.
		TestSupport.db().deleteAll(4);
		TestSupport.db().addNew(1, "mine");
		shadowOf(home).clickMenuItem(Menu.FIRST);
		waitFor(() -> rows(4) == 4 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(7, rows(1));
	}
}
