/*
 * Shows one sentence at a time from the selected database, lets the user step backward, forward or
 * at random through it, speaks its English part with TextToSpeech, and pushes the shown text to
 * home-screen widgets when the activity pauses. getPrefer loads preferences into static fields
 * before the theme and layout are set. The static flag (a 1-based database index) and id then
 * decide which sentence DatabaseAdapter returns. The static dbAdapter is shared, and openDB
 * reopens it before database use because onDestroy clears it. The spinner, button and menu
 * listeners all read and write this same static state.
 */
package cn.zenlatec.learningandliving;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mt.airad.AirAD;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends CommonActivity implements TextToSpeech.OnInitListener
{
	private static final String TAG = "ILL_MainActivity==>";

	static final int MY_DATA_CHECK_CODE = 0;
	public static final String PREF = "my_pref";
	public static final String PREF_FLAG = "flag";

	/**
	 * Filled by getPrefer, which splits the stored string on "@^@"; setPrefer joins it back, and
	 * index flag - 1 names the database now shown.
	 */
	protected static String[] database_name;

	/**
	 * Default for the "database_name" preference: ten names separated by "@^@", one per database.
	 */
	private static final String name_string = "实用英语@^@生活小提示@^@"
			+ "英语四级单词@^@实用日语@^@唐诗宋词@^@中外格言警句@^@我的便签@^@"
			+ "自定义数据库-1@^@自定义数据库-2@^@自定义数据库-3";
	static final int vision = 13;

	/**
	 * updateView reads it as -1 for a random sentence, 0 for the first one, and any other value as
	 * the id passed to getOne.
	 */
	static int id = MyUtil.ID;// 用于记录当前展示的ID号
	/**
	 * Set true by updateView just before the spinner gets its adapter, so the first selection
	 * callback does not reset the text or rewrite the preference.
	 */
	static boolean isFirstTime = true;
	static DatabaseAdapter dbAdapter = null;
	private ArrayAdapter<String> adapter;
	static int showDialog_flag = MyUtil.SHOWDIALOG_FLAG;
	/**
	 * 1-based database number; the spinner position is always flag - 1, so flag must lie between 1
	 * and database_name.length.
	 */
	static int flag = MyUtil.FLAG;
	/**
	 * The value "随机" selects random mode in updateView and both step buttons; any other value
	 * means sequential mode.
	 */
	static String getWay = MyUtil.GETWAY;
	static int time = MyUtil.TIME;
	static int my_theme = MyUtil.MY_THEME;
	static int theme_widget = MyUtil.THEME_WIDGET;
	static int widget_textsize = MyUtil.WIDGET_TEXTSIZE;
	static int learn_gold = MyUtil.LEARN_GOLD;
	static int game_gold = MyUtil.GAME_GOLD;
	static int total_game_gold = MyUtil.TOTAL_GAME_GOLD;
	static int learn_time = MyUtil.LEARN_TIME;
	static int total_learn_time = MyUtil.TOTAL_LEARN_TIME;
	static int color_id = MyUtil.COLOR_ID;
	/**
	 * Persisted under the key "volume", not "speech_rate".
	 */
	static int speech_rate = MyUtil.SPEECH_RATE;

	/**
	 * Both image tables are indexed by theme_widget, so theme_widget must be 0, 1 or 2.
	 */
	static final int[] widget41_imageid = { R.drawable.widget_4_1_1_48,
			R.drawable.widget_4_1_1_a_48, R.drawable.touming };
	static final int[] widget42_imageid = { R.drawable.widget_4_2_48,
			R.drawable.widget_4_2_a_48, R.drawable.touming };

	AirAD ad;

	TextView et = null;
	Button bu_setup = null;
	Button bu_front = null;
	Button bu_reading = null;
	Button bu_menu = null;
	Button bu_next = null;
	TextView textv = null, textv_1 = null;
	private Spinner spinner = null;

	private TextToSpeech mTts;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Preferences and the theme are applied before super.onCreate and setContentView, so the
		// layout is inflated with the chosen theme.
		getPrefer(this);
		MyUtil.setMyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		ad=(AirAD) findViewById(R.id.airad);
		ad.setBackgroundAutoHidden(true);
		Log.e(TAG, "onCreate");
		findviews();
		textv.requestFocus();

		dbAdapter = new DatabaseAdapter(getApplicationContext());
		dbAdapter.open();
		spinner.setOnItemSelectedListener(new Spinner_Listener());
		bu_setup.setOnClickListener(new Button_setup_Listener());
		bu_front.setOnClickListener(new Button_front_Listener());
		bu_reading.setOnClickListener(new reading_ButtonListener());
		bu_next.setOnClickListener(new Button_next_Listener());
		bu_menu.setOnClickListener(new Button_menu_Listener());
		// onInit is called later with the engine status; it enables or disables the reading
		// button.
		mTts = new TextToSpeech(this, this);
	}

	protected void onResume()
	{
		super.onResume();
		// isShowAd comes from the "isShowAd" preference read in getPrefer.
		if(!MyUtil.isShowAd)
			findViewById(R.id.ad).setVisibility(View.GONE);
		openDB();
		Log.e(TAG, "onResume");
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		openDB();
		Log.e(TAG, "onStart");
		// Rebuilds the spinner and reloads the sentence each time the activity becomes visible,
		// from the current static fields.
		updateView();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The service's flag is set before the service starts, then the widgets get the sentence
		// now on screen.
		UpdataService.isFirstTime = true;
		startService(new Intent(this, UpdataService.class));
		if (mTts != null)
			mTts.stop();
		updateWidget(et.getText().toString());
		Log.e(TAG, "onPause");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.e(TAG, "onDestroy");
		if (mTts != null)
		{
			mTts.shutdown();
			mTts = null;
		}
		// The adapter is only dropped, not closed; openDB builds a new one on next use.
		dbAdapter = null;
	}

	public void onInit(int status)
	{
		if (status == TextToSpeech.SUCCESS)
		{
			int result = mTts.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED)
				bu_reading.setEnabled(false);
			else
			{
				// The rate falls as speech_rate rises: speech_rate 0 gives 0.8, speech_rate 2 gives 0.6.
				mTts.setSpeechRate(0.8f - speech_rate * 0.1f);
				bu_reading.setEnabled(true);
			}
		}
	}

	private void findviews()
	{
		et = (TextView) findViewById(R.id.text);
		
		// The font file must exist in assets; it is loaded every time findviews runs.
		Typeface face=Typeface.createFromAsset(getAssets(), "segoeui.ttf");
		
		et.setTypeface(face);
		bu_menu = (Button) findViewById(R.id.button_menu);
		bu_setup = (Button) findViewById(R.id.button_setup);
		bu_front = (Button) findViewById(R.id.button_front);
		bu_next = (Button) findViewById(R.id.button_next);
		bu_reading = (Button) findViewById(R.id.reading);
		textv = (TextView) findViewById(R.id.situation);
		textv_1 = (TextView) findViewById(R.id.crrent);
		spinner = (Spinner) findViewById(R.id.spinner);
	}

	/**
	 * Leaves dbAdapter non-null with an open database: it makes a new adapter if none exists, and
	 * opens it if getDB reports none.
	 */
	private void openDB()
	{
		if (dbAdapter == null)
		{
			dbAdapter = new DatabaseAdapter(this);
			if (dbAdapter.getDB() == null)
				dbAdapter.open();
		} else if (dbAdapter.getDB() == null)
			dbAdapter.open();
	}

	/**
	 * Each field falls back to its MyUtil default when its key is absent.
	 */
	static void getPrefer(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		flag = settings.getInt(PREF_FLAG, MyUtil.FLAG);
		showDialog_flag = settings.getInt("showDialog_flag", MyUtil.SHOWDIALOG_FLAG);
		my_theme = settings.getInt("theme", MyUtil.MY_THEME);
		theme_widget = settings.getInt("theme_widget", MyUtil.THEME_WIDGET);
		widget_textsize = settings.getInt("widget_textsize", MyUtil.WIDGET_TEXTSIZE);
		// The @ and ^ are escaped for the regex, where ^ would otherwise be an anchor; "a@^@b"
		// gives {"a", "b"}. Trailing empty names are dropped by split.
		database_name = settings.getString("database_name", name_string).split(
				"\\@\\^\\@");
		getWay = settings.getString("getway", MyUtil.GETWAY);
		time = settings.getInt("time", MyUtil.TIME);
		learn_gold = settings.getInt("learn_gold", MyUtil.LEARN_GOLD);
		game_gold = settings.getInt("game_gold", MyUtil.GAME_GOLD);
		total_game_gold = settings.getInt("total_game_gold", MyUtil.TOTAL_GAME_GOLD);
		learn_time = settings.getInt("learn_time", MyUtil.LEARN_TIME);
		total_learn_time = settings.getInt("total_learn_time", MyUtil.TOTAL_LEARN_TIME);
		color_id = settings.getInt("color_id", MyUtil.COLOR_ID);
		speech_rate = settings.getInt("volume", MyUtil.SPEECH_RATE);
		MyUtil.isShowAd = settings.getBoolean("isShowAd", MyUtil.SHOWAD);
	}

	/**
	 * Reverses getPrefer: joins names with "@^@" and writes every field back in one synchronous
	 * commit; database_name must hold at least one entry.
	 */
	static void setPrefer(Context context)
	{
		int length = database_name.length;
		String dname = database_name[0];
		for (int i = 1; i < length; i++)
			dname += "@^@" + database_name[i];
		SharedPreferences setting = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
		setting.edit().putInt(PREF_FLAG, flag)
				.putInt("showDialog_flag", showDialog_flag)
				.putInt("theme", my_theme)
				.putInt("theme_widget", theme_widget)
				.putInt("widget_textsize", widget_textsize)
				.putString("database_name", dname).putString("getway", getWay)
				.putInt("time", time).putInt("learn_gold", learn_gold)
				.putInt("game_gold", game_gold)
				.putInt("total_game_gold", total_game_gold)
				.putInt("learn_time", learn_time)
				.putInt("total_learn_time", total_learn_time)
				.putInt("color_id", color_id).putInt("volume", speech_rate)
				.putBoolean("isShowAd", MyUtil.isShowAd).commit();
	}

	/**
	 * The spinner list is database_name plus one extra last entry; with ten names, positions 0 to
	 * 9 select databases and position 10 opens the download screen.
	 */
	private void updateView()
	{
		int length = database_name.length;
		String[] database_name_temp = new String[length + 1];
		for (int i = 0; i < length; i++)
			database_name_temp[i] = database_name[i];
		database_name_temp[length] = "<下载更多资料>";
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, database_name_temp);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		isFirstTime = true;
		spinner.setAdapter(adapter);
		// flag 1 selects position 0; a flag of 0 would give index -1 here and on the next line.
		spinner.setSelection(flag - 1);
		textv.setText("当前展示的是:" + database_name[flag - 1]);
		if (getWay.equals("随机"))
			textv_1.setText("当前显示的句子是（随机模式）：");
		else
			textv_1.setText("当前显示的句子是（顺序模式）：");
		if (id == -1)
		{
			et.setText(dbAdapter.randGet(flag));
		} else if (id == 0)
		{
			et.setText(dbAdapter.getFirstOne(flag));
		} else
		{
			et.setText(dbAdapter.getOne(flag, id));
		}
	}

	/**
	 * Runs only for non-empty text. If any 4x2 widgets exist, the first one gets the given text,
	 * each later 4x2 and every 4x1 widget gets a random sentence. Otherwise the first 4x1 gets the
	 * text and the rest get random ones.
	 */
	private void updateWidget(String text)
	{
		openDB();
		if (!text.equals(""))
		{
			RemoteViews views = new RemoteViews(getPackageName(),
					R.layout.widget);
			views.setTextViewText(R.id.widget_text, text);
			// Size is widget_textsize plus 12, as in WidgetPro; the default 3 gives 15.
			views.setFloat(R.id.widget_text, "setTextSize", widget_textsize
					+ 12);
			views.setImageViewResource(R.id.widget_imageview,
					widget41_imageid[theme_widget]);
			// Setup.color is indexed by color_id.
			views.setTextColor(R.id.widget_text, Setup.color[color_id]);

			AppWidgetManager manager = AppWidgetManager.getInstance(this);

			int[] ids = manager.getAppWidgetIds(new ComponentName(this,
					WidgetPro.class));
			int[] ids_1 = manager.getAppWidgetIds(new ComponentName(this,
					WidgetPro_4_2.class));

			if (ids_1.length != 0)
			{
				RemoteViews views_1 = new RemoteViews(getPackageName(),
						R.layout.widget_4_2);
				views_1.setTextViewText(R.id.widget_4_2_text, text);
				views_1.setFloat(R.id.widget_4_2_text, "setTextSize",
						widget_textsize + 12);
				views_1.setImageViewResource(R.id.widget_4_2_imageview,
						widget42_imageid[theme_widget]);
				views_1.setTextColor(R.id.widget_4_2_text, Setup.color[color_id]);
				// id is saved and restored around the randGet calls, so it is the same after the
				// widgets are updated.
				int tempid = id;
				for (int i : ids_1)
				{
					manager.updateAppWidget(i, views_1);
					views_1.setTextViewText(R.id.widget_4_2_text,
							dbAdapter.randGet(flag));
				}

				for (int i : ids)
				{
					views.setTextViewText(R.id.widget_text,
							dbAdapter.randGet(flag));
					manager.updateAppWidget(i, views);
				}
				id = tempid;
				return;

			} else if (ids.length != 0)
			{
				int tempid = id;
				for (int i : ids)
				{
					manager.updateAppWidget(i, views);
					views.setTextViewText(R.id.widget_text,
							dbAdapter.randGet(flag));
				}
				id = tempid;
				return;
			}

		}
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		// Item ids run from Menu.FIRST to Menu.FIRST + 4, matching the cases in
		// onOptionsItemSelected.
		menu.add(Menu.FIRST, Menu.FIRST, 0, "设置").setIcon(R.drawable.ic_backup);
		menu.add(Menu.FIRST, Menu.FIRST + 1, 0, "分享该句").setIcon(
				R.drawable.ic_fankui);
		menu.add(Menu.FIRST, Menu.FIRST + 2, 0, "删除/备份").setIcon(
				R.drawable.ic_delete);
		menu.add(Menu.FIRST, Menu.FIRST + 3, 0, "添加").setIcon(
				R.drawable.ic_add);
		menu.add(Menu.FIRST, Menu.FIRST + 4, 0, "删除该句").setIcon(
				R.drawable.ic_delete);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case Menu.FIRST:
			startActivity(new Intent(this, Setup.class));
			break;
		case Menu.FIRST + 1:
			Intent showIntent = new Intent(Intent.ACTION_SEND);
			showIntent.setType("text/plain");
			showIntent.putExtra(Intent.EXTRA_SUBJECT, "来自我爱学习的分享");
			showIntent.putExtra(Intent.EXTRA_TEXT, et.getText().toString());
			startActivity(Intent.createChooser(showIntent, getTitle()));
			break;
		case Menu.FIRST + 2:
			startActivity(new Intent(this, DeleteOrBackupSentence.class));
			break;
		case Menu.FIRST + 3:
			startActivity(new Intent(this, AddSentence.class));
			break;
		case Menu.FIRST + 4:
			// On success id moves one up and updateView reloads the sentence. From id 5,
			// getOne(flag, 6) is shown; from id -1 or 0, id becomes 0 or 1.
			if (dbAdapter.delete(flag, id))
			{
				Toast.makeText(this, "恭喜，成功删除当前句子。", Toast.LENGTH_LONG).show();
				id++;
				updateView();
			} else
				Toast.makeText(this, "错误，未删除。", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	class Spinner_Listener implements AdapterView.OnItemSelectedListener
	{

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long rowId)
		{
			// The extra last spinner entry opens the download screen and leaves flag unchanged.
			if (position == database_name.length)
			{
				startActivity(new Intent(MainActivity.this, DownLoadWithXml.class));
			} else
			{
				// Position 0 becomes flag 1.
				flag = position + 1;
				if (isFirstTime)
				{
					isFirstTime = false;
				} else
				{
					openDB();
					et.setText(dbAdapter.getFirstOne(flag));
					SharedPreferences setting = getSharedPreferences(PREF, Context.MODE_PRIVATE);
					// Only the flag key is saved here, not the full preference set.
					setting.edit().putInt(PREF_FLAG, flag).commit();
				}
				// Runs on the suppressed first callback too, so the label always matches the
				// selection.
				textv.setText("当前展示的是:" + database_name[flag - 1]);
			}
		}

		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	}

	/**
	 * 点击发音按钮的函数
	 */
	class reading_ButtonListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			// Takes the first run of letters and digits with the character after each, stopping
			// before a '/'. "How are you/x" yields "How are you"; text without such a run speaks
			// nothing.
			Pattern p = Pattern.compile("(\\s*[A-Za-z0-9]+\\s*[^/])+");
			Matcher m = p.matcher(et.getText().toString());
			if (m.find())
			{
				if (mTts != null)
				{
					mTts.speak(m.group().trim(), TextToSpeech.QUEUE_FLUSH, null);
				} else
				{
					Toast.makeText(MainActivity.this,
							"只有安装了Google TTS才能进行正常发音朗读，请先安装！", Toast.LENGTH_LONG)
							.show();
					createDialog(0, "下载Google TTS", R.string.downTTs, 3,
							MainActivity.this);
				}
			}
		}
	};

	/**
	 * Shows title and resource text in a scrolling dialog. For dialog_which 3, OK opens a download
	 * page through ACTION_VIEW and a cancel button is added. ActivityNotFoundException is caught
	 * when no app can open it.
	 */
	void createDialog(int icon_id, String title, int text_id,
			final int dialog_which, Context context)
	{

		AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setIcon(icon_id);
		b.setTitle(title);
		ScrollView l = new ScrollView(context);
		// Padding is given in pixels.
		l.setPadding(10, 0, 10, 0);
		TextView tv = new TextView(context);
		tv.setText(text_id);
		tv.setTextColor(0xffbebebe);
		l.addView(tv);
		b.setView(l);
		b.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (dialog_which == 3)
				{
					try
					{
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("http://eyes-free.googlecode.com/files/com.svox.langpack.installer_1.0.1.apk")));
					} catch (ActivityNotFoundException e)
					{
					}
				}
			}
		});
		if (dialog_which == 3)
			b.setNeutralButton("取消", null);
		b.show();
	}

	/**
	 * In sequential mode getNext gets -1 here and 1 in Button_next_Listener; random mode ignores
	 * the direction.
	 */
	class Button_front_Listener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			openDB();
			if (getWay.equals("随机"))
				et.setText(dbAdapter.randGet(flag));
			else
				et.setText(dbAdapter.getNext(flag, -1));
		}
	}

	class Button_setup_Listener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			// Opens LearningAndLiving; the Settings menu item opens Setup.
			startActivity(new Intent(MainActivity.this, LearningAndLiving.class));
		}
	}

	class Button_next_Listener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			openDB();
			if (getWay.equals("随机"))
				et.setText(dbAdapter.randGet(flag));
			else
				et.setText(dbAdapter.getNext(flag, 1));
		}
	};

	class Button_menu_Listener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			// Shows the same menu as onCreateOptionsMenu builds.
			openOptionsMenu();
		}
	}
}
