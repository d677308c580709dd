/*
 * Static helpers and settings shared by the activities: a text importer that writes numbered
 * entries into the database in one transaction, folder and file creation under external storage,
 * theme selection from MainActivity.my_theme, and a network check. The storage path and mount
 * state are read once when the class loads, so later mounts or unmounts are not seen.
 */
package cn.zenlatec.learningandliving;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 此类主要提供工具服务
 */
public class MyUtil {
	// 变量
	public static boolean isShowAd = true;
	final static boolean SHOWAD = true;// 开启广告显示
	final static String MY_ACTION = "lovelearning_myaction_updatawidget";// 小部件更新动作
	final static int LEARN_GOLD = 5;// 获得学习币，实现学习功能
	final static int GAME_GOLD = 0;// 兑换游戏币，游戏币
	final static int LEARN_TIME = 0;// 兑换时长，分钟
	final static int TOTAL_GAME_GOLD = 0;
	final static int TOTAL_LEARN_TIME = 0;// 兑换时长，分钟
	final static int COLOR_ID = 0;// 获得颜色值
	final static int SHOWDIALOG_FLAG = 0;
	final static int ID = -1;
	final static String GETWAY = "顺序";
	final static int FLAG = 1;
	final static int MY_THEME = 0;// 设置主题
	final static int THEME_WIDGET = 1;// 设置小部件主题
	final static int TIME = 10; // 转换段
	final static int WIDGET_TEXTSIZE = 3;// 小部件字体大小
	final static int SPEECH_RATE = 0;

	// 保存一级级菜单图标
	final static int[] iconArray_1 = { R.drawable.ic_home_main,
			R.drawable.ic_home_setup, R.drawable.ic_home_down,
			R.drawable.ic_home_word, R.drawable.ic_home_game,
			R.drawable.ic_home_bag, R.drawable.ic_home_share,
			R.drawable.ic_home_suggestion, R.drawable.ic_home_add,
			R.drawable.ic_home_help, R.drawable.ic_home_about,
			R.drawable.ic_home_account, };
	// 保存二级级菜单图标
	final static int[] iconArray_2 = { R.drawable.ic_home_main_1,
			R.drawable.ic_home_setup_1, R.drawable.ic_home_down_1,
			R.drawable.ic_home_word_1, R.drawable.ic_home_game_1,
			R.drawable.ic_home_bag_1, R.drawable.ic_home_share_1,
			R.drawable.ic_home_suggestion_1, R.drawable.ic_home_add_1,
			R.drawable.ic_home_help_1, R.drawable.ic_home_about_1,
			R.drawable.ic_home_account_1, };

	final static int VISION = 13;// 版本号

	// SD卡路径
	final static String rootPath = Environment
			.getExternalStorageDirectory().toString();
	// 获取SD卡状态
	final static String sdState = Environment.getExternalStorageState();
	// SD卡是否可写
	final static boolean haveSdCard = sdState.equals(Environment.MEDIA_MOUNTED);// 挂载属性

	/**
	 * 把语句添加到数据库
	 * 
	 * @param br
	 *            文件
	 */
	public static int addData(int table_flag, BufferedReader br,
			DatabaseAdapter dbAdap) {
		// Splits the text into entries that each start at a line like " 12. text". Later non-blank
		// lines are joined with "\n", and lines before the first numbered line are dropped.
		// Returns the number of entries added, 0 when a read error rolls them all back.
		String temp = null;
		String result = null;
		String resulttemp = null;
		boolean isbegin = false;
		int count = 0;
		// 判断是否是数字加点开头的语句
		Pattern p = Pattern.compile("^\\s*[0-9]{1,}\\s*\\.");
		Matcher m;// 正则表达式匹配
		// All inserts share one transaction, so the file is stored as a whole or not at all.
		dbAdap.getDB().beginTransaction();
		try {
			while ((temp = br.readLine()) != null) {
				// Only exactly empty lines are skipped; a line of spaces is appended as an empty
				// line after trimming.
				if (!temp.equals("")) {
					m = p.matcher(temp);// 正则表达式匹配
					if (m.find()) {// 如果找到数字加点符开头的语句
						isbegin = true;
						// An entry is written when the next numbered line starts, since only then
						// is it complete; the last one is written after the loop.
						if (result != null) {
							resulttemp = new String(result.getBytes(), "UTF-8");
							dbAdap.addNew(table_flag, resulttemp);
							resulttemp = null;
							count++;
						}
						result = temp.substring(m.group().length()).trim();
					} else {
						if (isbegin)
							result += "\n" + temp.trim();// 后续语句
					}
				}
			}
			if (result != null) {// 如果文件读取完
				resulttemp = new String(result.getBytes(), "UTF-8");
				dbAdap.addNew(table_flag, resulttemp);
				resulttemp = null;
				count++;
			}
			// 设置事务标志
			dbAdap.getDB().setTransactionSuccessful();
		} catch (UnsupportedEncodingException e) {
			count = 0;
			e.printStackTrace();
		} catch (IOException e) {
			count = 0;
			e.printStackTrace();
		} finally {
			// After an IOException this rolls back all inserts, so count is 0.
			dbAdap.getDB().endTransaction();
		}
		return count;
	}

	/**
	 * 创建文件夹
	 */
	public static String makedir(String path) {
		// mkdir creates just one level, so path should start with "/" and name a folder directly
		// under I_love_learning, for example "/backup"; the absolute path is returned whether or
		// not it was created.
		File myfile = new File(rootPath + "/I_love_learning" + path);
		if (!myfile.exists()) {
			myfile.mkdir();
		}
		return myfile.getAbsolutePath();
	}

	/**
	 * 在指定目录创建文件
	 * 
	 * @param fileName
	 *            文件名称
	 */
	public static File creatSDFile(String path, String fileName) {
		File file = new File(path + "/" + fileName);
		try {
			// An existing file is deleted first so the caller gets a new empty file; on
			// IOException the File object is still returned.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 设置应用程序主题
	 * 
	 * @param context
	 *            上下文
	 */
	public static void setMyTheme(Context context) {
		// Values 0 to 3 map to mytheme_1 to mytheme_4; any other value leaves the current theme in
		// place.
		if (MainActivity.my_theme == 0) {
			context.setTheme(R.style.mytheme_1);
		} else if (MainActivity.my_theme == 1) {
			context.setTheme(R.style.mytheme_2);
		} else if (MainActivity.my_theme == 2) {
			context.setTheme(R.style.mytheme_3);
		} else if (MainActivity.my_theme == 3) {
			context.setTheme(R.style.mytheme_4);
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, which counts as not
		// connected.
		return network != null ? network.isAvailable() : false;
	}
}
