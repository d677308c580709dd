/*
 * Tests the account screen reached from home tile 11, with preferences seeded before it opens: 4
 * exchangeable game coins out of 9, and 30 exchangeable minutes out of 130. Offer-wall points are
 * set through AppConnect before a test or between clicks, and the shown learning-coin balance
 * includes them.
 */
package cn.zenlatec.learningandliving;

import static cn.zenlatec.learningandliving.TestSupport.next;
import static cn.zenlatec.learningandliving.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.waps.AppConnect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
		TestSupport.installed(new String[] { "One /一" });
		RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREF, 0).edit()
				.putInt("game_gold", 4).putInt("total_game_gold", 9).putInt("learn_time", 30)
				.putInt("total_learn_time", 130).commit();
	}

	private MyAccount open() throws InterruptedException {
		LearningAndLiving home = TestSupport.home();
		GridView grid = home.findViewById(R.id.main_gridview);
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 12);
		// Tile 11 is clicked only after the grid has all 12 tiles, because the adapter is filled
		// later.
		TestSupport.click(grid, 11);
		MyAccount account = next(home, MyAccount.class);
		shadowOf(Looper.getMainLooper()).idle();
		return account;
	}

	@Test
	public void showsTheBalancesAndExchangeClearsTheExchangeableCounts() throws Exception {
		AppConnect.getInstance(RuntimeEnvironment.getApplication()).setPoints(7);
		MyAccount account = open();
		assertEquals("学习币：12", text(account, R.id.account_text_1));
		assertEquals("可兑换游戏币：4", text(account, R.id.account_text_2));
		assertEquals("总游戏币：9", text(account, R.id.account_text_2_1));
		assertEquals("可兑换学习时长：30分钟", text(account, R.id.account_text_3));
		assertEquals("总学习时长：130分钟", text(account, R.id.account_text_3_1));

		account.findViewById(R.id.account_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("本期活动已结束，敬请期待下期活动。", ShadowToast.getTextOfLatestToast());
		// Exchange turns 30 minutes into 3 coins (12 to 15). The 4 game coins are cleared without
		// adding any, and the totals are kept.
		assertEquals("学习币：15", text(account, R.id.account_text_1)); // 30 minutes give 3 coins
		assertEquals("可兑换游戏币：0", text(account, R.id.account_text_2));
		assertEquals("可兑换学习时长：0分钟", text(account, R.id.account_text_3));
		assertEquals("总学习时长：130分钟", text(account, R.id.account_text_3_1));

		account.findViewById(R.id.getaccount_button).performClick();
		// The offer wall is checked only through the AppConnect log line.
		assertTrue(ShadowLog.getLogsForTag("AppConnect").stream().anyMatch(log -> log.msg.equals("offer wall shown")));
	}

	@Test
	public void removingAdsNeedsSixtyPointsAndThenHidesThemEverywhere() throws Exception {
		MyAccount account = open();
		account.findViewById(R.id.deletead_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With 0 points the 60-point price is refused and the ad stays visible.
		assertEquals("对不起，您下载并安装推荐应用所得学习币为：0不足60，无法去除广告。", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, account.findViewById(R.id.ad).getVisibility());

		AppConnect.getInstance(account).setPoints(65);
		account.findViewById(R.id.deletead_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("恭喜，您成功去除了广告，祝您学习愉快。", ShadowToast.getTextOfLatestToast());
		// With 65 points removal succeeds, and the shown balance drops by the 60 it costs.
		assertEquals("学习币：10", text(account, R.id.account_text_1));

		MyUtil.isShowAd = true; // a restart: the choice comes back from the settings
		// Every screen reloads the settings in onCreate, so each one must hide its ad view once
		// removal has been saved.
		Class<?>[] screens = { LearningAndLiving.class, MainActivity.class, Setup.class, DownLoadWithXml.class,
				RememberWords.class, GameOne.class, Mybag.class, AddSentence.class, DeleteOrBackupSentence.class,
				Help.class, About.class, MyAccount.class };
		for (Class<?> screen : screens) {
			@SuppressWarnings("unchecked")
			Activity shown = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
			assertEquals(screen.getSimpleName(), View.GONE, shown.findViewById(R.id.ad).getVisibility());
		}
	}
}
