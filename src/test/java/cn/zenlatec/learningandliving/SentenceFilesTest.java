/*
 * Tests, under Robolectric, adding sentences one at a time or from numbered GB2312 text files in
 * the I_love_learning folder, and backing up or clearing a table. setUp gives each test a fresh
 * install with two seeded tables and removes that folder, so file listings start empty. The first
 * test drives AddSentence from the home grid and checks the rows, the renamed file and the
 * database name saved in preferences. The second drives DeleteOrBackupSentence, checking the coin
 * charge per visit, the backup file text and the clear.
 */
package cn.zenlatec.learningandliving;

import static cn.zenlatec.learningandliving.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SentenceFilesTest {
	/**
	 * Sentence files are written and backup files are decoded in this charset, so the Chinese text
	 * the assertions compare survives the round trip.
	 */
	private static final Charset GB2312 = Charset.forName("GB2312");
	private File folder;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
		folder = new File(MyUtil.rootPath, "I_love_learning");
		TestSupport.installed(new String[] { "One /一", "Two\n二" }, new String[] { "甲", "乙", "丙" });
		// listFiles gives null on a missing folder, hence the exists check; the files go first
		// because File.delete fails on a directory that is not empty.
		for (File old : folder.exists() ? folder.listFiles() : new File[0]) {
			old.delete();
		}
		folder.delete();
	}

	@Test
	public void addOneSentenceOrANumberedFileIntoANewDatabase() throws Exception {
		LearningAndLiving home = TestSupport.home();
		// Grid position 8 opens AddSentence; Robolectric only records the started intent, so it is
		// replayed into a controller by hand.
		TestSupport.click((GridView) home.findViewById(R.id.main_gridview), 8);
		ActivityController<AddSentence> controller = Robolectric.buildActivity(AddSentence.class,
				shadowOf(home).getNextStartedActivity()).setup();
		AddSentence add = controller.get();
		add.findViewById(R.id.addsentence_button_add).performClick();
		assertEquals("请输入一个句子", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.addsentence_text_1)).setText("Three /三");
		add.findViewById(R.id.addsentence_button_add).performClick();
		assertEquals("恭喜，成功在位置3处加入了你的新句子。", ShadowToast.getTextOfLatestToast());
		// Table 1 was seeded with two sentences, so the typed one lands at position 3.
		assertEquals("Three /三", TestSupport.db().getOne(1, 3));

		add.findViewById(R.id.addsentence_button_addmore).performClick();
		assertEquals("在I_love_learning文件夹下没有发现能添加的txt数据。", ShadowToast.getTextOfLatestToast());
		// The unnumbered first line is skipped, and the second entry spans two lines; it is stored
		// as "Thank you\n/谢谢", with the space before the slash dropped, giving two sentences.
		Files.write(new File(folder, "旅游.txt").toPath(), "说明\n1. Hello /你好\n2. Thank you\n /谢谢\n".getBytes(GB2312));
		add.findViewById(R.id.addsentence_button_addmore).performClick();
		AlertDialog files = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("旅游", shadowOf(files).getItems()[0]);
		shadowOf(files).clickOnItem(0);
		AlertDialog databases = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 creates a new database named after the file; it becomes table 11, whose name is
		// kept at index 10 of database_name.
		assertEquals("（新建）旅游", shadowOf(databases).getItems()[0]);
		TestSupport.ok(databases);
		// The import finishes off the main thread, so waitFor pumps the main looper until the
		// toast appears.
		waitFor(() -> "恭喜，成功添加了2个句子".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Hello /你好", TestSupport.db().getFirstOne(11));
		assertEquals("Thank you\n/谢谢", TestSupport.db().getNext(11, 1));
		assertTrue(new File(folder, "已添加_旅游.txt").exists());
		controller.pause();
		// The in-memory names are replaced by a one-element array and reloaded from preferences,
		// so index 10 proves the pause saved the new name.
		MainActivity.database_name = new String[] { "x" };
		MainActivity.getPrefer(RuntimeEnvironment.getApplication());
		assertEquals("旅游", MainActivity.database_name[10]);

		Files.write(new File(folder, "more.txt").toPath(), "1. 丁\n".getBytes(GB2312));
		add.findViewById(R.id.addsentence_button_addmore).performClick();
		files = ShadowAlertDialog.getLatestAlertDialog();
		// The item is found by its name because the order of the file list is not assumed.
		shadowOf(files).clickOnItem(java.util.Arrays.asList(shadowOf(files).getItems()).indexOf("more"));
		databases = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 targets table 2, which grows from its three seeded rows to four.
		shadowOf(databases).clickOnItem(2);
		// The reset keeps waitFor from matching a toast left over from the earlier import.
		ShadowToast.reset();
		TestSupport.ok(databases);
		waitFor(() -> "恭喜，成功添加了1个句子".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, TestSupport.rows(2));
		add.findViewById(R.id.addsentence_button_add).performClick(); // typed sentences stay in the current database
		// The EditText still holds "Three /三", so table 1 now has it at both position 3 and
		// position 4.
		assertEquals("Three /三", TestSupport.db().getOne(1, 4));
	}

	@Test
	public void backupCostsFiveCoinsOnceAVisitAndClearEmptiesTheTable() throws Exception {
		// Ten coins pay for exactly two backups at five coins each.
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREF, 0).edit()
				.putInt("learn_gold", 10).commit();
		ActivityController<DeleteOrBackupSentence> controller = Robolectric.buildActivity(DeleteOrBackupSentence.class).setup();
		DeleteOrBackupSentence screen = controller.get();
		screen.findViewById(R.id.backup_button_backup).performClick();
		assertEquals("恭喜，备份完成，学习币-5，备份生成文件为: backup_0.txt", ShadowToast.getTextOfLatestToast());
		assertEquals("1. One /一\r\n2. Two\r\n二\r\n",
				new String(Files.readAllBytes(new File(folder, "backup_0.txt").toPath()), GB2312));
		// The button stays enabled; a second press in the same visit is refused by a toast, and no
		// backup_1 is written.
		assertTrue(screen.findViewById(R.id.backup_button_backup).isClickable());
		screen.findViewById(R.id.backup_button_backup).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您刚才已经备份过了"));
		assertFalse(new File(folder, "backup_1.txt").exists());
		// Destroying the activity ends the visit, so the next visit may back up again.
		controller.pause().stop().destroy();

		controller = Robolectric.buildActivity(DeleteOrBackupSentence.class).setup();
		screen = controller.get();
		((Spinner) screen.findViewById(R.id.delete_backup_spinner)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.backup_button_backup).performClick();
		assertEquals("1. 甲\r\n2. 乙\r\n3. 丙\r\n",
				new String(Files.readAllBytes(new File(folder, "backup_1.txt").toPath()), GB2312));
		controller.pause().stop().destroy();
		// This third visit starts at 10 - 5 - 5 = 0 coins, so the backup is refused.
		screen = Robolectric.buildActivity(DeleteOrBackupSentence.class).setup().get();
		screen.findViewById(R.id.backup_button_backup).performClick();
		assertEquals("对不起，您的学习币为0，不足以用来备份此数据库（需5学习币）。", ShadowToast.getTextOfLatestToast());

		// The clear confirms through a dialog and empties only table 1 (two rows); table 2 keeps
		// its three.
		screen.findViewById(R.id.delete_button_delete).performClick();
		TestSupport.ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("当前数据库清空完成，共删除2个句子。", ShadowToast.getTextOfLatestToast());
		assertEquals(0, TestSupport.rows(1));
		assertEquals(3, TestSupport.rows(2));
	}
}
