package cn.zenlatec.learningandliving;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.AdapterView;

import com.waps.AppConnect;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Fresh-install state for each test: the app's statics outlive one test in the sandbox. */
final class TestSupport {
	private TestSupport() {
	}

	static void freshInstall() throws Exception {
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
		AppConnect.getInstance(null).setPoints(0);
		MainActivity.getPrefer(RuntimeEnvironment.getApplication());
	}

	/** Waits for other threads' work, running the main looper meanwhile. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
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

	static DatabaseAdapter db() {
		return new DatabaseAdapter(RuntimeEnvironment.getApplication()).open();
	}

	static int rows(int table) {
		return (int) DatabaseUtils.queryNumEntries(db().getDB(), "mytable_" + table);
	}

	static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
