/*
 * Shows a list of word entries read from a DatabaseAdapter table and, when the checkbox is ticked,
 * speaks the English part of a tapped entry through TextToSpeech. The spinner picks the table, the
 * button reloads it, and both go through upDataListView, which fetches 15 entries into `words` and
 * installs a new Myadapter. `words`, `table_flag` and `is_speak` are shared by the listener
 * classes. The engine is created at the end of onCreate, its asynchronous init callback sets
 * language and rate, and it is stopped in onPause and shut down in onDestroy together with the
 * database.
 */
package cn.zenlatec.learningandliving;

import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mt.airad.AirAD;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RememberWords extends CommonActivity {
	AirAD ad;

	private Spinner spinner = null;
	private CheckBox checkbox = null;
	private Button button = null;
	private ListView listview = null;

	private DatabaseAdapter dbadapter = null;
	/**
	 * 1-based table number passed to the database; the spinner position is always table_flag - 1,
	 * so the default 3 selects the third name.
	 */
	private int table_flag = 3;

	/**
	 * Mirrors the checkbox state and is only read when a list item is tapped.
	 */
	private boolean is_speak = false;
	private TextToSpeech tTs = null;

	/**
	 * Replaced as a whole on each reload; Myadapter and ListView_listener both index it by list
	 * position, so they must see the same array.
	 */
	private String[] words = null;

	private LayoutInflater inflater = null;

	private Typeface type = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MainActivity.getPrefer(this);
		MyUtil.setMyTheme(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rememberwords);
		ad = (AirAD) findViewById(R.id.airad);
		ad.setBackgroundAutoHidden(true);

		dbadapter = new DatabaseAdapter(this);
		dbadapter.open();

		findViews();
		inflater = LayoutInflater.from(RememberWords.this);
		type = Typeface.createFromAsset(getAssets(), "segoeui.ttf");

		spinner.setOnItemSelectedListener(new Spinner_listener());
		checkbox.setOnCheckedChangeListener(new CheckBox_listener());
		listview.setOnItemClickListener(new ListView_listener());

		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				upDataListView();
			}
		});

		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, MainActivity.database_name);
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter1);
		// Selecting before the first load keeps the spinner and table_flag in agreement.
		spinner.setSelection(table_flag - 1);
		upDataListView();

		// Created after the views exist, because Tts_listener may uncheck and hide the checkbox.
		tTs = new TextToSpeech(RememberWords.this, new Tts_listener());
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 是否显示广告
		if (!MyUtil.isShowAd) {
			findViewById(R.id.ad).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (tTs != null) {
			// Cuts off any word still being spoken when the screen leaves the foreground; the
			// engine itself is kept for onResume.
			tTs.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tTs != null) {
			// After shutdown the field is nulled, so the null check in ListView_listener stops
			// further speech.
			tTs.shutdown();
			tTs = null;
		}
		if (dbadapter != null) {
			dbadapter.close();
		}
	}

	private void findViews() {
		spinner = (Spinner) findViewById(R.id.rememberwords_spinner);
		checkbox = (CheckBox) findViewById(R.id.rememberwords_checkbox);
		button = (Button) findViewById(R.id.rememberwords_button);
		listview = (ListView) findViewById(R.id.rememberwords_listview);
	}

	private void upDataListView() {
		// A fresh adapter is set rather than notifying the old one, because the array reference
		// itself changes.
		words = dbadapter.getDataforRememberWords(table_flag, 15);
		listview.setAdapter(new Myadapter());
	}

	class ListView_listener implements AdapterView.OnItemClickListener {

		/**
		 * Each repetition takes a run of letters or digits plus one following character that is
		 * not '/'. For "apple /x/" the first pass backtracks so the space is that character,
		 * giving "apple "; the next pass fails at '/', so "apple" is spoken after trim.
		 */
		private Pattern p = Pattern
				.compile("(\\s*[A-Za-z0-9]+\\s*[^/])+");
		private Matcher m = null;

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (is_speak) {
				m = p.matcher(words[position]);
				// find() skips any leading text that cannot match; a lone one-character word such
				// as "a" has no trailing character and so is not spoken. QUEUE_FLUSH drops the
				// previous word.
				if (m.find() && tTs != null) {
					tTs.speak(m.group().trim(), TextToSpeech.QUEUE_FLUSH, null);
				}
			}
		}

	}

	class Spinner_listener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Spinner positions are 0-based and tables 1-based, e.g. position 0 becomes table 1.
			table_flag = position + 1;
			upDataListView();
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

	class CheckBox_listener implements CompoundButton.OnCheckedChangeListener {

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			is_speak = isChecked;
		}

	}

	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return words.length;
		}

		@Override
		public Object getItem(int position) {
			return words[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call instead of reusing convertView; the typeface loaded
			// once in onCreate is applied to each row.
			View view = inflater.inflate(R.layout.rememberwordsitem, null);
			TextView word = (TextView) view.findViewById(R.id.rememberwordstext);
			word.setTypeface(type); // 设置字体
			word.setText(words[position]);
			return view;
		}

	}

	class Tts_listener implements TextToSpeech.OnInitListener {

		public void onInit(int status) {
			if (status == TextToSpeech.SUCCESS) {
				int result = tTs.setLanguage(Locale.US);
				if (result == TextToSpeech.LANG_MISSING_DATA
						|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
					// Unchecking first fires CheckBox_listener, so is_speak turns false before the
					// box is hidden.
					checkbox.setChecked(false);
					checkbox.setVisibility(View.GONE);
				} else {
					// speech_rate runs from -2 to 2 (set in Setup), giving rates 1.0, 0.9, 0.8, 0.7,
					// 0.6.
					tTs.setSpeechRate(0.8F - MainActivity.speech_rate * 0.1F);
				}
			}
		}

	}
}
