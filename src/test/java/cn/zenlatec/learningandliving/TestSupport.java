/*
 * Shared helpers for the Robolectric tests. freshInstall resets the app's statics, coins and
 * preferences, and installed then seeds preferences and tables. The remaining helpers click views
 * and dialogs, follow started activities, and read back text and row counts. Tests call
 * freshInstall before installed, because installed writes through a DatabaseAdapter whose static
 * handle freshInstall has just cleared.
 */
package cn.zenlatec.learningandliving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.waps.AppConnect;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Fresh-install state for each test: the app's statics outlive one test in the sandbox. */
final class TestSupport {
	private TestSupport() {
	}

	static void freshInstall() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its sd card in
		// The static database handle is cleared through reflection, so the next open builds one
		// inside this test's sandbox rather than reusing one from an earlier test.
		Field db = DatabaseAdapter.class.getDeclaredField("db");
		db.setAccessible(true);
		db.set(null, null);
		new File(MyUtil.rootPath).mkdirs();
		MainActivity.id = -1;
		MainActivity.dbAdapter = null;
		LearningAndLiving.istest = -200;
		DownLoadWithXml.newvision_list = null;
		DownLoadWithXml.sentence_list = null;
		DownLoadWithXml.new_listForAdapter = null;
		DownLoadWithXml.sentence_listForAdapter = null;
		// Coins held by AppConnect start at zero in every test.
		AppConnect.getInstance(null).setPoints(0);
		// Reloads MainActivity's statics from the now-default preferences.
		MainActivity.getPrefer(RuntimeEnvironment.getApplication());
	}

	/** Waits for other threads' work, running the main looper meanwhile. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Gives up after 20 seconds with a failed assertion rather than hanging the run.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** An installed app past its first start, its tables holding the given sentences. */
	static void installed(String[]... tables) {
		// A showDialog_flag of 13 marks the app as past its first start, so home screens open
		// without the notice dialog.
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREF, 0).edit()
				.putInt("showDialog_flag", 13).commit();
		// Tables are numbered from 1: tables[0] fills mytable_1.
		for (int table = 1; table <= tables.length; table++) {
			for (String sentence : tables[table - 1]) {
				db().addNew(table, sentence);
			}
		}
	}

	static LearningAndLiving home() {
		return Robolectric.buildActivity(LearningAndLiving.class).setup().get();
	}

	/** Follows the activity that the given one started, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** All the text that a screen's views show, one view a line. */
	static String screenText(Activity screen) {
		StringBuilder all = new StringBuilder();
		collect(screen.getWindow().getDecorView(), all);
		return all.toString();
	}

	private static void collect(View view, StringBuilder all) {
		if (view instanceof TextView) {
			all.append(((TextView) view).getText()).append('\n');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), all);
			}
		}
	}

	/**
	 * Each call opens a new adapter; nothing here closes it.
	 */
	static DatabaseAdapter db() {
		return new DatabaseAdapter(RuntimeEnvironment.getApplication()).open();
	}

	static int rows(int table) {
		return (int) DatabaseUtils.queryNumEntries(db().getDB(), "mytable_" + table);
	}

	/** The dialog's OK button; its listener runs on the main looper. */
	static void ok(Dialog dialog) {
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the click listener that the button posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(AdapterView<?> list, int position) {
		// A fresh row view is passed, with the position used both as the position and as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
