/*
 * Prints what a user sees on first start: the notice dialog's title and text, then, after OK, the
 * home title and the labels of the twelve grid cells. freshInstall without installed leaves
 * showDialog_flag unset, so the notice appears; waitFor pumps the looper until the dialog is gone
 * and the grid is filled.
 */
package cn.zenlatec.learningandliving;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The README's start command: launches the launcher activity and prints what a user sees. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.freshInstall();
		LearningAndLiving home = Robolectric.buildActivity(LearningAndLiving.class).setup().get();
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("[" + shadowOf(notice).getTitle() + "]");
		System.out.println(home.getString(R.string.remind));
		System.out.println("> 确定");
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		GridView grid = home.findViewById(R.id.main_gridview);
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 12);
		System.out.println("[" + home.getTitle() + "]");
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView label = grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_text);
			System.out.println("  " + label.getText());
		}
	}
}
