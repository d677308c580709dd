/*
 * Background service that checks for a newer app version when it is created. A worker thread
 * downloads an XML feed and parses it with AiXueXiSaxHandler. It stores the raw lists and the
 * adapter-ready lists in static fields of DownLoadWithXml for that screen to show. If the first
 * version entry carries both the [00] and [13] markers, it posts a status-bar notification that
 * opens DownLoadWithXml.
 */
package cn.zenlatec.learningandliving;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class CheckService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		// The service is started rather than bound, so it offers no binder.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The check runs once each time the service is created, not on every start request.
		checkupdate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.e("CheckService-->", "start");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("CheckService-->", "destroy");
	}

	private void checkupdate() {

		new Thread() {
			@Override
			public void run() {

				super.run();

				String xmlurl = "https://updates.example/LoveLearning_13.xml";
				InputStream input = DownLoadWithXml
						.getInputStreamFromInternet(xmlurl);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setNamespaceAware(true);
				try {
					// External entities are switched off so that entity references in the feed are
					// not resolved from outside sources.
					spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) {
					// 解析器不支持这些特性时沿用默认设置
				}

				try {

					SAXParser sp = spf.newSAXParser();
					AiXueXiSaxHandler aiXueXiHandler = new AiXueXiSaxHandler();
					sp.parse(input, aiXueXiHandler);
					DownLoadWithXml.newvision_list = aiXueXiHandler
							.getmAiXueXiEntrys();
					DownLoadWithXml.sentence_list = aiXueXiHandler
							.getmAiXueXi_Sentence_Entrys();
					// The adapter lists are built right after parsing, so they match the raw lists
					// stored just above.
					DownLoadWithXml.sentence_listForAdapter = getSentenceListForAdapter(DownLoadWithXml.sentence_list);
					DownLoadWithXml.new_listForAdapter = getNewListForAdapter(DownLoadWithXml.newvision_list);
				} catch (ParserConfigurationException e) {
				}

				catch (SAXException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						// Closing is attempted even after a parse failure, and any error from
						// close is ignored.
						input.close();
					} catch (Exception e) {
					}
				}

				// Only the first entry decides: a vision of [00][13] posts the notification, while
				// [00] alone or [13] alone does not.
				if (DownLoadWithXml.newvision_list != null
						&& DownLoadWithXml.newvision_list.size() > 0
						&& DownLoadWithXml.newvision_list.get(0).getVision()
								.contains("[00]")
						&& DownLoadWithXml.newvision_list.get(0).getVision()
								.contains("[13]")) {
					// The notification is posted after a looper is prepared on this worker thread;
					// quit is called before loop, so loop returns at once and the thread ends.
					Looper.prepare();
					showNotification(DownLoadWithXml.newvision_list.get(0));
					Looper.myLooper().quit();
					Looper.loop();

				}
			}
		}.start();
		
	}

	/*
	 * 状态栏提示有新版本
	 */
	private void showNotification(AiXueXiEntry ai) {
		NotificationManager notimana = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The when value is set five seconds ahead of the current time, and that is the time the
		// notification shows.
		Notification notifi = new Notification(R.drawable.ic_launcher_1,
				"发现新版本", System.currentTimeMillis() + 5000);

		Intent intent = new Intent(this, DownLoadWithXml.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		// FLAG_CANCEL_CURRENT drops any earlier pending intent with this request code, so a tap
		// always uses this intent.
		PendingIntent pendingintent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		notifi.setLatestEventInfo(this, "可升级至新版本", "最新版本："
				+ ai.getName(), pendingintent);
		notifi.flags |= Notification.FLAG_AUTO_CANCEL;
		// The id is always 0, so a repeated check replaces the earlier notification instead of
		// adding a second one.
		notimana.notify(0, notifi);
	}


	/**
	 * 转化成配合listview的集合，只保留版本信息含[13]的条目
	 * 
	 * @param list
	 * @return 供listview使用的集合
	 */
	public ArrayList<AiXueXiEntry> getNewListForAdapter(
			List<AiXueXiEntry> list) {
		ArrayList<AiXueXiEntry> listForadapter = new ArrayList<AiXueXiEntry>();
		if (list != null) {
			AiXueXiEntry aixuexientry;
			for (int i = 0; i < list.size(); i++) {
				aixuexientry = list.get(i);
				// An entry whose vision lacks [13] is dropped, and a null list gives an empty
				// result.
				if(aixuexientry.getVision().contains("[13]"))
				{
					listForadapter.add(aixuexientry);
				}
			}
		}

		return listForadapter;
	}

	/**
	 * 转化成配合listview的集合
	 * 
	 * @param list
	 * @return 供listview使用的集合，无数据时含一条“无相关资料”
	 */
	public ArrayList<Map<String, Object>> getSentenceListForAdapter(
			List<AiXueXiEntry> list) {
		ArrayList<Map<String, Object>> listForAdapter = new ArrayList<Map<String, Object>>();
		if (list != null) {
			AiXueXiEntry aixuexientry;
			for (int i = 0; i < list.size(); i++) {
				aixuexientry = list.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("text_1", aixuexientry.getName());
				// For sentence entries, the vision value is what appears after the cost label.
				map.put("cost", "学习币：" + aixuexientry.getVision());
				map.put("text_2", "大小：" + aixuexientry.getSize() + "  ");
				map.put("text_3", "更新时间：" + aixuexientry.getTime());
				listForAdapter.add(map);
			}

		}
		// An empty or null input yields one placeholder row whose other keys are empty strings, so
		// the result always holds at least one row.
		if (listForAdapter.size() == 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text_1", "无相关资料");
			map.put("cost", "");
			map.put("text_2", "");
			map.put("text_3", "");
			listForAdapter.add(map);
		}
		return listForAdapter;
	}
}
