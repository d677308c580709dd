/*
 * Settings screen: getList builds eight entries from MainActivity's static settings into `list`,
 * and MListAdapter shows them. Tapping an entry opens the dialog for that position, and the dialog
 * writes straight into the matching MainActivity field. Confirming calls getList again and
 * notifies the adapter so the summaries show the new values. Leaving the screen starts
 * UpdataService. The entry order in getList and the position checks in onItemClick must stay
 * aligned.
 */
package cn.zenlatec.learningandliving;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.mt.airad.AirAD;

import java.util.ArrayList;
import java.util.HashMap;

public class Setup extends CommonActivity implements
		AdapterView.OnItemClickListener {

	private static final String[] theme = {"标准主题", "青葱岁月", "淡淡叶黄", "黑色酷炫"};
	private static final String[] theme_widget={"标准风格","Aero风格（默认）","透明版"};
	private static final String[] textColor={"白色","象牙白","黑色","粉红色","中国红","橙黄色","秋香色","嫩绿色","青葱色","蔚蓝色","紫色"};
	/**
	 * Parallel to textColor, with 11 entries each, so one color_id picks both the name and the
	 * colour.
	 */
	public static int[] color={Color.rgb(255, 255, 255),Color.rgb(255, 251, 240),
		Color.rgb(0, 0, 0),Color.rgb(255, 179, 167),
		Color.rgb(255, 33, 33),Color.rgb(255, 164, 0),
		Color.rgb(208, 187, 17),Color.rgb(189, 221, 34),
		Color.rgb(10, 163, 68),Color.rgb(112, 243, 255),
		Color.rgb(141, 75, 187)};
	/**
	 * Indexed by MainActivity.speech_rate + 2, so speech_rate -2 is index 0 and 2 is index 4.
	 */
	private static final String[] speech_rate={"特快","快","正常","慢","特慢"};

	AirAD ad;

	private MListAdapter madapter = null;
	private ListView listview = null;
	TextView textview = null;

	/**
	 * Built by getList and read by MListAdapter; every confirm replaces it before
	 * notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String,Object>> list=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MainActivity.getPrefer(this);
		MyUtil.setMyTheme(this);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setup);
		ad = (AirAD) findViewById(R.id.airad);
		ad.setBackgroundAutoHidden(true);

		listview = (ListView) findViewById(R.id.setup_listview);
		textview = (TextView) findViewById(R.id.setup_textview);

		listview.setOnItemClickListener(this);

		madapter = new MListAdapter();
		listview.setAdapter(madapter);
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
		// Runs on every pause, including when the screen is only covered, so the service starts
		// after any change made here.
		startService(new Intent(this,UpdataService.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 设置列表项
	private ArrayList<HashMap<String,Object>> getList(){
		// Each summary indexes an array by a MainActivity field, e.g. flag 1 reads
		// database_name[0]; those fields must stay within the array sizes above.
		ArrayList<HashMap<String,Object>> listItem=new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> item=new HashMap<String, Object>();

		item.put("text_1", "更改数据库名称");
		item.put("text_2", "当前名称：" + MainActivity.database_name[MainActivity.flag-1]);
		item.put("image", android.R.drawable.ic_menu_edit);
		listItem.add(item);
		item=new HashMap<String, Object>();

		item.put("text_1", "设置得到数据方式");
		// getWay holds "随机" or "顺序"; appending "模式" gives the same text as the dialog choices.
		item.put("text_2", "当前方式：" + MainActivity.getWay+"模式");
		item.put("image", android.R.drawable.ic_menu_edit);
		listItem.add(item);
		item=new HashMap<String, Object>();

		item.put("text_1", "小部件自动更新时间");
		// A stored 0 means 20 seconds, not zero minutes, matching the hint in showDialog_3.
		if (MainActivity.time==0) {
			item.put("text_2", "当前时间间隔：20秒");
		}else {
			item.put("text_2", "当前时间间隔：" + MainActivity.time + "分钟");
		}
		item.put("image", android.R.drawable.ic_menu_edit);
		listItem.add(item);
		item=new HashMap<String, Object>();

		item.put("text_1", "选择主题风格（下次启动生效）");
		item.put("text_2", "当前风格：" + theme[MainActivity.my_theme]);
		item.put("image", android.R.drawable.ic_menu_edit);
		listItem.add(item);
		item=new HashMap<String, Object>();

		item.put("text_1", "选择桌面插件皮肤");
		item.put("text_2", "当前皮肤：" + theme_widget[MainActivity.theme_widget]);
		item.put("image", android.R.drawable.ic_menu_edit);
		listItem.add(item);
		item=new HashMap<String, Object>();

		item.put("text_1", "设置桌面插件字体大小");
		item.put("text_2", "点击进行设置");
		item.put("image", android.R.drawable.ic_menu_edit);
		listItem.add(item);
		item=new HashMap<String, Object>();

		item.put("text_1", "设置桌面插件字体颜色");
		// The last two entries have no "image" key; getView sets the icon itself and never reads
		// that key.
		item.put("text_2", "当前颜色："+textColor[MainActivity.color_id]);
		listItem.add(item);

		item=new HashMap<String, Object>();
		item.put("text_1", "设置发音语速");
		item.put("text_2", "当前语速："+speech_rate[MainActivity.speech_rate+2]);
		listItem.add(item);

		return listItem;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 to 7 follow getList's order; any other position does nothing.
		if (position==0) {
			showDialog_1();
		}else if (position==1) {
			showDialog_2();
		}else if (position==2) {
			showDialog_3();
		}else if (position==3) {
			showDialog_4();
		}else if (position==4) {
			showDialog_5();
		}else if (position==5) {
			showDialog_6();
		}else if (position==6) {
			showDialog_7();
		}else if (position==7) {
			showDialog_8();
		}
	}

	public void showDialog_1(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_map).setTitle("更改数据库名称").setMessage("输入您要的新名字");
		final EditText input = new EditText(this);
		builder.setView(input);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Empty input leaves the name unchanged; only the name of the table selected by
				// flag is renamed.
				if (input.getText().toString().length()!=0) {
					MainActivity.database_name[MainActivity.flag-1]=input.getText().toString();
					list=getList();
					madapter.notifyDataSetChanged();
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
	public void showDialog_2(){
		int checkedItem;
		// Any value other than "随机" preselects the sequential choice.
		if (MainActivity.getWay.equals("随机")) {
			checkedItem=0;
		}else {
			checkedItem=1;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setTitle("选择得到下一条数据的方式");
		builder.setSingleChoiceItems(new String[]{"随机模式","顺序模式"}, checkedItem, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// The field changes as soon as a choice is tapped, before 确定; dismissing without
				// 确定 keeps the new value but leaves the summary text stale.
				if (which==0) {
					MainActivity.getWay="随机";
				}else if (which==1) {
					MainActivity.getWay="顺序";
				}
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				list=getList();
				madapter.notifyDataSetChanged();
			}
		});
		builder.create().show();
	}
	public void showDialog_3(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_dialer);
		builder.setTitle("请设置更新周期（单位/分钟）（0表示20秒）：");

		final EditText input=new EditText(this);
		// The number keyboard limits input, yet the text is still parsed defensively below.
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		builder.setView(input);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if (input.getText().toString().length()!=0) {
					try {
						// For example "5" stores 5 minutes and "0" shows as 20 seconds; "-3" or an
						// overflowing "99999999999" (NumberFormatException) return early, leaving
						// time and the list unchanged.
						int time = Integer.parseInt(input.getText().toString().trim());

						if (time<0) {
							return;
						}
						MainActivity.time = time;
					} catch (NumberFormatException e) {
						return;
					}
					list = getList();
					madapter.notifyDataSetChanged();
				}
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
	public void showDialog_4(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_dialer);
		builder.setTitle("请选择主题风格（下次启动生效）：");

		// As in showDialog_2, the theme index is stored on tap; it takes effect only when the app
		// starts again.
		builder.setSingleChoiceItems(theme,MainActivity.my_theme, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				MainActivity.my_theme=which;
			}
		});

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				list=getList();
				madapter.notifyDataSetChanged();
			}
		});

		builder.create().show();
	}
	public void showDialog_5(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_dialer);
		builder.setTitle("请选择桌面插件皮肤：");

		// Same tap-to-store pattern as showDialog_4, for the widget skin index.
		builder.setSingleChoiceItems(theme_widget,MainActivity.theme_widget, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				MainActivity.theme_widget=which;
			}
		});

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				list=getList();
				madapter.notifyDataSetChanged();
			}
		});

		builder.create().show();
	}
	public void showDialog_6(){
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.settextsizedialog, null);
		LayoutParams layout_params = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layout.setLayoutParams(layout_params);
		final TextView tv = (TextView) layout.findViewById(R.id.textsize_tv);
		// The stored size is an offset from 12, e.g. 6 previews at size 18.
		tv.setTextSize(MainActivity.widget_textsize+12);
		SeekBar seek = (SeekBar) layout.findViewById(R.id.textsize_seek);
		seek.setProgress(MainActivity.widget_textsize);
		seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tv.setTextSize(progress+12);
				// Saved while dragging, so closing the dialog any way keeps the last position.
				MainActivity.widget_textsize=progress;
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_dialer);
		builder.setTitle("请选择桌面插件字体大小：");
		builder.setView(layout);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				list=getList();
				madapter.notifyDataSetChanged();
			}
		});
		builder.create().show();
	}
	public void showDialog_7(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_dialer);
		builder.setTitle("请选择桌面插件的字体颜色：");

		// Tap-to-store again; color_id indexes both textColor and color.
		builder.setSingleChoiceItems(textColor,MainActivity.color_id, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				MainActivity.color_id=which;
			}
		});

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				list=getList();
				madapter.notifyDataSetChanged();
			}
		});

		builder.create().show();
	}
	public void showDialog_8(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_dialer);
		builder.setTitle("请选择发音时的语速：");

		// The index shown is speech_rate + 2, so the saved speech_rate -2 preselects the first entry.
		builder.setSingleChoiceItems(speech_rate,MainActivity.speech_rate+2, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Index 0 to 4 maps back to speech_rate -2 to 2. RememberWords reads this as rate 0.8 -
				// speech_rate * 0.1.
				MainActivity.speech_rate=which-2;
			}
		});

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Refreshes the summary so the list shows the chosen rate.
				list=getList();
				madapter.notifyDataSetChanged();
			}
		});

		builder.create().show();
	}

	class MListAdapter extends BaseAdapter {
		private LayoutInflater inflater=null;
		public MListAdapter() {
			inflater = LayoutInflater.from(Setup.this);

			// Building the list here means getCount has data on the first layout pass.
			list=getList();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and the same edit icon is set for every entry.
			View view = inflater.inflate(R.layout.setup_listitem, null);
			TextView setup_name = (TextView) view
					.findViewById(R.id.topTextView);
			setup_name.setText((String) list.get(position).get("text_1"));
			TextView statu = (TextView) view.findViewById(R.id.bottomTextView);
			statu.setText((String) list.get(position).get("text_2"));
			ImageView image = (ImageView) view.findViewById(R.id.imageview01);
			image.setImageResource(android.R.drawable.ic_menu_edit);
			return view;
		}
	}
}
