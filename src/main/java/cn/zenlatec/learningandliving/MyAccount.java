/*
 * Shows the account screen with balances held as static counters in MainActivity, converts game
 * coins and learning minutes into learning coins at 10 to 1, opens an offers wall, and removes ads
 * for 60 remote points. Remote points come from AppConnect.getPoints with this activity as the
 * notifier, and both callbacks post to handler on the UI thread. The fromdelete flag, set only by
 * the remove-ads button, decides whether the next reply is used for the ad check or only to show
 * the learning-coin total.
 */
package cn.zenlatec.learningandliving;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.mt.airad.AirAD;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

/**
 * 我的账户程序
 */
public class MyAccount extends CommonActivity implements UpdatePointsNotifier {

	private TextView learn_gold = null;
	private TextView game_gold = null;
	private TextView total_game_gold = null;
	private TextView learn_time = null;
	private TextView total_learn_time = null;
	private Button button = null;
	private Button get_button = null;
	private Button deletead_button = null;
	private TextView showNote = null;
	private LinearLayout note = null;
	/**
	 * True from the remove-ads click until the next points reply is handled; it makes handler
	 * treat that reply as the ad-removal check instead of a balance update.
	 */
	private boolean fromdelete=false;
	AirAD ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 可根据需求定制此主题
		MainActivity.getPrefer(this);
		// setMyTheme reads MainActivity.my_theme, so it follows getPrefer and comes before
		// super.onCreate and setContentView, which build the views with that style.
		MyUtil.setMyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);
		ad =(AirAD)findViewById(R.id.airad);
		ad.setBackgroundAutoHidden(true);
		Log.e("Account", "create");
		button = (Button) findViewById(R.id.account_button);
		get_button = (Button) findViewById(R.id.getaccount_button);
		deletead_button = (Button) findViewById(R.id.deletead_button);
		showNote = (TextView) findViewById(R.id.account_bottom_text);
		note = (LinearLayout) findViewById(R.id.account_note);
		learn_gold = (TextView) findViewById(R.id.account_text_1);
		game_gold = (TextView) findViewById(R.id.account_text_2);
		total_game_gold = (TextView) findViewById(R.id.account_text_2_1);
		learn_time = (TextView) findViewById(R.id.account_text_3);
		total_learn_time = (TextView) findViewById(R.id.account_text_3_1);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both exchangeable counters are cleared before setData(), so the screen shows
				// zero; their worth goes to the learning coins, whose balance is refreshed
				// separately through the getPoints callback.
				int temp = MainActivity.game_gold / 10;
				// Integer division drops remainders: with 25 game coins and 37 minutes, 2 + 3 = 5
				// coins are added, and the leftover 5 coins and 7 minutes are lost when both are
				// reset.
				MainActivity.game_gold = 0;
				temp += MainActivity.learn_time / 10;
				MainActivity.learn_time = 0;
				MainActivity.learn_gold += temp;
				AppConnect.getInstance(MyAccount.this).getPoints(
						MyAccount.this);
				setData();
				Toast.makeText(MyAccount.this, "本期活动已结束，敬请期待下期活动。",
						Toast.LENGTH_LONG).show();
			}
		});
		get_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppConnect.getInstance(MyAccount.this).showOffers(MyAccount.this);
			}
		});
		deletead_button.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				fromdelete=true;
				AppConnect.getInstance(MyAccount.this).getPoints(MyAccount.this);			
			}
			
		});
		note.setVisibility(View.INVISIBLE);
		showNote.setOnClickListener(new View.OnClickListener() {
			// Per-listener toggle state; it starts false to match the note hidden just above, so
			// the first tap expands it.
			boolean boo = false;

			@Override
			public void onClick(View v) {
				boo = !boo;
				if (boo) {
					showNote.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.expend_s_2, 0);
					note.setVisibility(View.VISIBLE);
				} else {
					showNote.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.expend_s_1, 0);
					note.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the ad container stays hidden after removal and
		// the points and counters are reloaded.
		if (!MyUtil.isShowAd)
			findViewById(R.id.ad).setVisibility(View.GONE);
		AppConnect.getInstance(MyAccount.this).getPoints(MyAccount.this);	
		setData();
		Log.e("Account", "resume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("Account", "pause");
	}
	@Override
	protected void onStop() {
		super.onStop();
		Log.e("Account", "stop");
	}
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		// The point total travels as Message.what so the label is set on the handler's thread
		// rather than inside the SDK callback.
		this.handler.sendEmptyMessage(pointTotal);
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		// -1 marks failure; handler shows a failure label for it, or in ad-removal mode it is
		// below 60 and gets the shortfall toast.
		this.handler.sendEmptyMessage(-1);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (fromdelete) {
				// Only a reply of 60 or more spends 60 points, switches off MyUtil.isShowAd and
				// saves it through setPrefer, so later onResume calls hide the ad container.
				if (msg.what>=60) {
					AppConnect.getInstance(MyAccount.this).spendPoints(60, MyAccount.this);
					MyUtil.isShowAd = false;
					MainActivity.setPrefer(MyAccount.this);
					Toast.makeText(MyAccount.this, "恭喜，您成功去除了广告，祝您学习愉快。", Toast.LENGTH_LONG).show();
					MobclickAgent.onEvent(MyAccount.this, "delete_ad");
				} else {
					Toast.makeText(MyAccount.this, "对不起，您下载并安装推荐应用所得学习币为："+msg.what+"不足60，无法去除广告。", Toast.LENGTH_LONG).show();
				}
				// Clears the flag after one reply, so later replies only refresh the learning-coin
				// label.
				fromdelete = !fromdelete;
			} else {
				if (msg.what == -1) {
					learn_gold.setText("学习币：" + "获取失败");
				} else {
					learn_gold.setText("学习币：" + (MainActivity.learn_gold + msg.what));
				}
			}

		}
	};

	/**
	 * 动态获取数据
	 */
	void setData() {
		game_gold.setText("可兑换游戏币：" + MainActivity.game_gold);// 设置可兑换游戏币
		total_game_gold.setText("总游戏币：" + MainActivity.total_game_gold);// 设置总游戏币
		learn_time.setText("可兑换学习时长：" + MainActivity.learn_time + "分钟");
		total_learn_time.setText("总学习时长：" + MainActivity.total_learn_time + "分钟");
	}

}
