/*
 * Serves as the app's home screen: it applies the saved theme, shows a grid of feature entries and
 * sends each tap to another screen, dialog, share sheet or feedback page. On the first launch of a
 * version, a notice dialog's OK button runs initData, which fills up to six empty sentence tables
 * from asset files on worker threads while a progress dialog polls volatile flags. A background
 * thread checks the network and a remote text file and records the result in the static istest,
 * which decides whether the grid's last entry is shown. mhandler then refreshes the grid on the UI
 * thread. onDestroy adds the minutes spent here to the learning-time counters and starts or stops
 * the helper services.
 */
package cn.zenlatec.learningandliving;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.airpush.android.Airpush;
import com.mobclick.android.MobclickAgent;
import com.mt.airad.AirAD;
import com.waps.AppConnect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class LearningAndLiving extends CommonActivity {
	AirAD ad;
	/**
	 * One flag per sentence table 1 to 6, true while that table still has to be filled; volatile
	 * so the progress thread sees each loader thread clear its flag.
	 */
	volatile boolean boo_1, boo_2, boo_3, boo_4, boo_5, boo_6;
	MyAdapter myadapter;
	/**
	 * Value shown in the initialisation progress bar; the polling thread and every loader thread
	 * all write to it.
	 */
	int progress = 0;
	/* 应用家全局参数*/
	static {
		AirAD.setGlobalParameter(
				"YOUR_AIRAD_APP_ID", false);
	}

	/**
	 * Only 300 makes getCount include the grid's last entry; -200 and 200 both leave it out.
	 */
	protected static int istest = -200;// -200表示不显示，200表示已经测试过了，300表示有网络且不是测试状态。

	private GridView mGridview = null;

	public static boolean isShouFa = true;// 默认为手发，即当显示。

	/**
	 * Holds the start time in milliseconds; onDestroy overwrites it with the elapsed time.
	 */
	private long ltime = 0;// 程序运行时间

	@Override
	public void onCreate(Bundle savedInstanceState) {
		//默认A主题
		MainActivity.getPrefer(this);
		// Each theme value picks both a style and an icon set, e.g. 2 uses mytheme_3 with
		// iconArray_2; any other value sets no theme and leaves ints null.
		int[] ints = null;
		
		if(MainActivity.my_theme == 0){
			setTheme(R.style.mytheme_1);
			ints = MyUtil.iconArray_1;
		}else if(MainActivity.my_theme == 1){
			setTheme(R.style.mytheme_2);
			ints = MyUtil.iconArray_2;
		}else if(MainActivity.my_theme == 2){
			setTheme(R.style.mytheme_3);
			ints = MyUtil.iconArray_2;
		}else if(MainActivity.my_theme == 3){
			setTheme(R.style.mytheme_4);
			ints = MyUtil.iconArray_1;
		}
		// setTheme comes before super.onCreate and setContentView so the layout is inflated with
		// the chosen style.
		super.onCreate(savedInstanceState);

		new Airpush(this.getApplicationContext(), "YOUR_AIRPUSH_APP_ID", "YOUR_AIRPUSH_API_KEY", false, true, true);
		// 设置布局
		setContentView(R.layout.main);

		// 进入程序，清空数据
		DownLoadWithXml.new_listForAdapter = null;
		DownLoadWithXml.sentence_listForAdapter = null;

		mGridview = (GridView) findViewById(R.id.main_gridview);

		AppConnect.getInstance(this);
		AppConnect.getInstance(this).setPushAudio(false);// 关闭通知声音
		
		// 友盟建议
		MobclickAgent.onError(this);
		MobclickAgent.setReportPolicy(0); // REALTIME 立即发送 订单等需要立即传输的信息、

		myadapter = new MyAdapter(this,ints);

		mGridview.setAdapter(myadapter);
		mGridview.setOnItemClickListener(new GridView_Listence());

		// 软件第一次安装都要弹出对话框，必须有这个。
		if (MainActivity.showDialog_flag != MyUtil.VISION) {// 此时表示是第一次安装
			MainActivity.showDialog_flag = MyUtil.VISION;
			createDialog(R.drawable.ic_launcher_1, "重要提醒（请看完）",
					R.string.remind, 1, this);
			ProtectService.isFirstTime = true;
		} else if (this.getIntent().getExtras() != null) {
			Intent intent = new Intent(this, MainActivity.class);
			this.startActivity(intent);
			ProtectService.isFirstTime = false;
		}

		// 启动检查服务
		startService(new Intent(this.getApplicationContext(),
				CheckService.class));

		// 记下程序起始运行时间
		ltime = System.currentTimeMillis();
		Log.e("Main--->", "Main--create");
		// Reset before the check thread runs, so the last grid entry stays hidden until the check
		// finishes.
		istest = -200;
		if (!isOther) {
			// 线程得到广告
			new Thread() {
				@Override
				public void run() {
					// The network is reachable and the remote marker is absent, so the last entry
					// may show. The grid is refreshed by message rather than from this worker
					// thread, and the push ad is requested 16 seconds later.
					if (MyUtil.isNetworkConnected(LearningAndLiving.this) && !isTest()) {
						istest = 300;// 300表示已经有网络了，且不是测试状态。
						mhandler.sendEmptyMessage(0);
						try {
							sleep(16000);
							AppConnect.getInstance(LearningAndLiving.this)
									.getPushAd();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						istest = 200;// 200表示已经测试过了。
					}
				}
			}.start();
		} else {
			new Thread() {
				@Override
				public void run() {
					try {
						sleep(18000);
						AppConnect.getInstance(LearningAndLiving.this)
								.getPushAd();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The ad view is hidden on every resume while MyUtil.isShowAd is false.
		if (!MyUtil.isShowAd) {
			findViewById(R.id.ad).setVisibility(View.GONE);
		}
		Log.e("Main-->", "Main--resume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("Main-->", "Main--pause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("Main-->", "Main---stop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出程序，优先考虑升级
		UpdataService.isFirstTime = true;
		startService(new Intent(this,
				UpdataService.class));
		stopService(new Intent(this,
				CheckService.class));
		// 记录学习时间
		ltime = System.currentTimeMillis() - ltime;
		// Truncates to whole minutes, e.g. 150000 ms gives 2. The same amount goes to both
		// counters before they are saved.
		int f = (int) (ltime / (1000 * 60));// 变为分钟数。
		MainActivity.total_learn_time += f;
		MainActivity.learn_time += f;
		MainActivity.setPrefer(this);

		AppConnect.getInstance(this).finalize();// 释放广告管理类。
		// 启动保护服务
		startService(new Intent(this,
				ProtectService.class));
		Log.e("Main-->", "Main---destroy");
	}

	class GridView_Listence implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions follow the label order in MyAdapter.name; 11 can only be tapped when
			// getCount returns the full icon count.
			switch (position) {
			case 0:
				startActivity(new Intent(LearningAndLiving.this,
						MainActivity.class));
				break;
			case 1:
				startActivity(new Intent(LearningAndLiving.this, Setup.class));
				break;
			case 2:
				startActivity(new Intent(LearningAndLiving.this,
						DownLoadWithXml.class));
				break;
			case 3:
				startActivity(new Intent(LearningAndLiving.this,
						RememberWords.class));
				break;
			case 4:
				AlertDialog.Builder b = new AlertDialog.Builder(
						LearningAndLiving.this);
				b.setTitle("游戏设置");
				// Preselects the current music setting; picking an item only updates
				// GameOne.havemusic, and the game starts on the positive button.
				b.setSingleChoiceItems(new String[] { "有背景音乐", "无背景音乐" }, GameOne.havemusic ? 0 : 1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									GameOne.havemusic = true;
								} else if (which == 1) {
									GameOne.havemusic = false;
								}
							}
						});
				b.setPositiveButton("开始",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								startActivity(new Intent(
										LearningAndLiving.this, GameOne.class));
							}
						});
				b.create().show();
				break;
			case 5:// 神秘锦囊
				// The next screen opens only after 100 accumulated minutes; below that, a toast
				// shows the current total.
				if (MainActivity.total_learn_time < 100) {
					Toast.makeText(
							LearningAndLiving.this,
							"您的学习时间为：" + MainActivity.total_learn_time
									+ "还不足100分钟呢，为了鼓励大家学习，请学习了一百分钟以后再来吧，记得每天都要学习哦。", Toast.LENGTH_LONG)
							.show();
				} else {
					// 已经学习一百分钟，开放百宝箱。
					startActivity(new Intent(LearningAndLiving.this,
							Mybag.class));
				}
				break;
			case 6:
				Intent showIntent = new Intent(Intent.ACTION_SEND);
				showIntent.setType("text/plain");
				showIntent.putExtra(Intent.EXTRA_SUBJECT, "来自我爱学习的分享");
				showIntent
						.putExtra(Intent.EXTRA_TEXT,
								"我正在使用I Love Learning For Android（我爱学习），感觉非常不错，推荐给你，你可以在各应用市场搜索下载最新版。");

				startActivity(Intent.createChooser(showIntent, getTitle()));
				break;
			case 7:
				MobclickAgent.openFeedbackActivity(LearningAndLiving.this);
				break;
			case 8:
				startActivity(new Intent(LearningAndLiving.this,
						AddSentence.class));
				break;
			case 9:
				startActivity(new Intent(LearningAndLiving.this, Help.class));
				break;
			case 10:
				startActivity(new Intent(LearningAndLiving.this, About.class));
				break;
			case 11:
				startActivity(new Intent(LearningAndLiving.this, MyAccount.class));
				break;
			}
		}
	}

	/**
	 * Supplies grid cells from the theme's icon array and a fixed list of 12 labels, both indexed
	 * by position.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private int[] iconArray = null;

		private String[] name = { "主界面", "程序设置", "资料下载", "背单词", "单词游戏", "神秘锦囊",
				"分享", "意见反馈", "添加", "帮助", "关于...", "学习币" };

		@Override
		public int getCount() {
			// Until the check sets istest to 300, the count is one less than the icon array, so
			// the last label and icon are not shown.
			if (istest == -200 || istest == 200) {
				return (iconArray.length - 1);
			} else {
				return iconArray.length;
			}
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a cell only when none is recycled; the ViewHolder kept in the tag saves
			// repeated findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gridviewitem, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.grid_image);
				holder.text = (TextView) convertView
						.findViewById(R.id.grid_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			

			// The icon array and name must line up index by index for every position getCount
			// allows.
			holder.image.setImageResource(iconArray[position]);
			
			holder.text.setTextColor(Color.BLACK);
			holder.text.setText(name[position]);

			return convertView;
		}

		public MyAdapter(Context c,int[] ints) {
			inflater = LayoutInflater.from(c);
			this.iconArray = ints;
			
		}
	}

	static class ViewHolder {
		ImageView image;
		TextView text;
	}

	/**
	 * Created with the activity, so handleMessage runs on the UI thread; notifyDataSetChanged
	 * makes the grid read getCount again after istest changes.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (myadapter != null) {
				myadapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Reads assets/mysentence_<flag>.txt, decoding file 3 as UTF-8 and the rest as GB2312. If
	 * opening fails, buffr stays null and that null is what MyUtil.addData receives.
	 */
	public void addDefault(int flag, DatabaseAdapter dbAdapter) {
		BufferedReader buffr = null;
		try {
			if (flag == 3)// 3号文件为UTF-8编码
			{
				buffr = new BufferedReader(new InputStreamReader(getAssets()
						.open("mysentence_" + flag + ".txt"), "UTF-8"));
			} else {
				buffr = new BufferedReader(new InputStreamReader(getAssets()
						.open("mysentence_" + flag + ".txt"), "GB2312"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		MyUtil.addData(flag, buffr, dbAdapter);
	}

	protected void initData(Context context) {
		DatabaseAdapter dbAdapter = new DatabaseAdapter(context);
		try {
			// If the database cannot be opened, an analytics event is logged and nothing is
			// initialised.
			dbAdapter.open();
		} catch (SQLException e) {
			MobclickAgent.onEvent(LearningAndLiving.this,
					"Open_database_error", "First page.");
			return;
		}

		// 检查数据库是否为空
		boo_1 = dbAdapter.isEmpty(1);
		boo_2 = dbAdapter.isEmpty(2);
		boo_3 = dbAdapter.isEmpty(3);
		boo_4 = dbAdapter.isEmpty(4);
		boo_5 = dbAdapter.isEmpty(5);
		boo_6 = dbAdapter.isEmpty(6);
		// Only tables that are found empty get a loader thread; the loaders run at the same time
		// as the polling thread and each other.
		if (boo_1 || boo_2 || boo_3 || boo_4 || boo_5 || boo_6) {
			// 有为空的数据库进入这个条件。
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setTitle("这是您第一次使用。");
			pd.setMessage("正在初始化或升级数据库（此过程无需联网），请耐心等待且不要中断程序……");
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progress = 0;
			pd.setProgress(progress);
			pd.setMax(100);
			// Not cancelable, so the dialog stays until the polling thread sees every flag
			// cleared.
			pd.setCancelable(false);
			pd.show();

			new Thread() {
				public void run() {
					// Every 200 ms the bar ticks up by one. The loop ends when all six flags are
					// false; the bar then jumps to 100, the database is closed and the dialog
					// dismissed.
					while (boo_1 || boo_2 || boo_3 || boo_4 || boo_5 || boo_6) {
						try {
							sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// The loader shares add up to 5+3+6+2+2+2 = 20. Ticking stops once
						// progress reaches 79, so the bar tops out at 79+20 = 99 before the final
						// 100.
						if (progress < 79) {
							progress++;
						}
						pd.setProgress(progress);
					}
					pd.setProgress(100);
					dbAdapter.close();
					pd.cancel();
				}
			}.start();

			if (boo_1) {
				// 1号数据库如果为空，添加
				new Thread() {
					@Override
					public void run() {
						addDefault(1, dbAdapter);
						progress += 5;
						// The flag is cleared only after the share is added, so the poller cannot
						// finish before this table's rows and progress are in.
						boo_1 = false;
					}

				}.start();
			}

			if (boo_2) {
				// 2号数据库如果为空，添加默认句子
				new Thread() {
					@Override
					public void run() {
						addDefault(2, dbAdapter);
						progress += 3;
						boo_2 = false;
					}
				}.start();
			}

			if (boo_3) {
				// 3号数据库如果为空，添加默认句子
				new Thread() {
					@Override
					public void run() {
						addDefault(3, dbAdapter);
						progress += 6;
						boo_3 = false;
					}
				}.start();
			}

			if (boo_4) {
				// 4号数据库如果为空，添加默认句子
				new Thread() {
					public void run() {
						super.run();
						addDefault(4, dbAdapter);
						progress += 2;
						boo_4 = false;
					}
				}.start();

			}

			if (boo_5) {
				// 5号数据库如果为空，添加默认句子
				new Thread() {
					public void run() {
						super.run();
						addDefault(5, dbAdapter);
						progress += 2;
						boo_5 = false;
					}
				}.start();
			}

			if (boo_6) {
				// 6号数据库如果为空，添加默认句子
				new Thread() {
					public void run() {
						super.run();
						addDefault(6, dbAdapter);
						progress += 2;
						boo_6 = false;
					}
				}.start();
			}

		} else {
			// 不为空
			dbAdapter.close();
			Toast.makeText(this, "您已经初始化过了。", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows the string resource in a scroll view inside a dialog that cannot be dismissed without
	 * pressing OK, which runs initData with the given context.
	 */
	void createDialog(int icon_id, String title, int text_id,
			int dialog_which, final Context context) {
		AlertDialog.Builder b = new AlertDialog.Builder(context);

		b.setIcon(icon_id);
		b.setTitle(title);
		ScrollView l = new ScrollView(context);
		l.setPadding(10, 0, 10, 0);
		TextView tv = new TextView(context);
		tv.setText(text_id);
		tv.setTextColor(0xFFBEBEBE);
		l.addView(tv);
		b.setView(l);
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				initData(context);// 确定就初始化。
			}
		});
		b.setCancelable(false);
		b.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation; returning true consumes the key so the activity is not
		// closed without it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 确定取消提示框哦。
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("退出提示");
			builder.setMessage("确定要退出爱学习吗？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 清空数据
							DownLoadWithXml.newvision_list = null;
							DownLoadWithXml.sentence_list = null;
							finish();
						}

					});
			builder.setNegativeButton("取消", null);
			builder.create().show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/******************************* 菜单监听 ****************************************/
	private static boolean isOther = false;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The item ids Menu.FIRST, FIRST+1 and FIRST+2 are what onOptionsItemSelected matches on;
		// the third item exists only while isShouFa is true.
		menu.add(Menu.FIRST, Menu.FIRST, 0, "初始化").setIcon(
				R.drawable.ic_fankui);
		menu.add(Menu.FIRST, Menu.FIRST + 1, 0, "删除/备份").setIcon(
				R.drawable.ic_delete);
		if (isShouFa) {
			menu.add(Menu.FIRST, Menu.FIRST + 2, 0, "安卓市场").setIcon(
					R.drawable.anzhuo);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == Menu.FIRST) {
			// 初始化
			initData(this);
		} else if (item.getItemId() == Menu.FIRST + 1) {
			// 运行删除页面。
			startActivity(new Intent(LearningAndLiving.this,
					DeleteOrBackupSentence.class));
		} else if (item.getItemId() == Menu.FIRST + 2) {
			// Opens the market page through ACTION_VIEW, so whichever app handles the link shows
			// it.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://m.sc.hiapk.com/himarket?srcCode=80031&clientType=81002"));
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	/********************************** 测试是否有广告成功哦 ***************************/
	protected static boolean isTest() {
		boolean boo = false;
		InputStream input = null;
		try {
			URL url = new URL(
					"http://files.appmaker.example/WAXX_control_15.xml");
			HttpURLConnection httpurlconn = (HttpURLConnection) url
					.openConnection();
			httpurlconn
					.setConnectTimeout(6 * 1000);
			httpurlconn
					.setReadTimeout(6 * 1000);
			httpurlconn.connect();
			input = httpurlconn.getInputStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(input));
			StringBuffer sb = new StringBuffer();
			String line;

			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			String str = sb.toString();
			// 这里设置一个标记
			if (str.indexOf("[anzhuo_test]") >= 0) {
				boo = true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return boo;
	}
}
