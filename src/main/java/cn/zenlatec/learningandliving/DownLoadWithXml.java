/*
 * Shows two download lists, one of paid sentence data and one of installable app packages, and
 * runs both kinds of download on worker threads. Tapping a sentence row asks AppConnect for the
 * point balance. The getUpdatePoints callback then feeds the handler, which splits the cost
 * between the local learn_gold and network points and opens the database picker; confirming the
 * picker runs addDatabase. Tapping an app row asks for confirmation and runs downThread, which
 * checks the target path, streams the file into the download folder, posts notifications and
 * launches the package installer. Worker threads report back only through handler messages, and
 * icons are fetched once per onCreate into iconBitmap, which is indexed like new_listForAdapter.
 */
package cn.zenlatec.learningandliving;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.mt.airad.AirAD;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

public class DownLoadWithXml extends CommonActivity implements UpdatePointsNotifier{
	/**
	 * Static, so the lists outlive a single activity instance; onCreate never replaces them and
	 * only creates empty adapter lists when they are null. sentence_list is looked up by the
	 * tapped row position, so it must stay in step with the rows of sentence_listForAdapter.
	 */
	protected static ArrayList<AiXueXiEntry> newvision_list = null;
	protected static ArrayList<AiXueXiEntry> sentence_list = null;
	
	protected static ArrayList<Map<String, Object>> sentence_listForAdapter = null;
	protected static ArrayList<AiXueXiEntry> new_listForAdapter = null;

	AirAD ad;

	private ListView newvision_listview = null;
	private ListView sentence_listview= null;
	
	private SimpleAdapter sadapter = null;
	private NewListAdapter newvision_adapter = null;

	/**
	 * Holds one slot per entry of new_listForAdapter, in the same order; a null slot means the
	 * icon is not fetched yet or could not be decoded.
	 */
	private ArrayList<Bitmap> iconBitmap = null;
	
	/**
	 * Set when a sentence row is tapped and flipped back once the handler has answered the balance
	 * reply, so the reply knows whether to start a purchase or just show the balance.
	 */
	private boolean fromdownsentence = false;

	private int length;
	/**
	 * A 1-based index into MainActivity.database_name for the chosen database, or length+1 to mean
	 * that a new one should be created.
	 */
	private int table_flag;
	/**
	 * The position of the tapped sentence row, kept until the asynchronous points reply arrives.
	 */
	private int whichitem;
	
	private static final int ADDSENTENCE_SUCCESS = 1;
	private static final int ADDSENTENCE_ERROR = 2;
	private static final int DOWNLOAD_SUCCESS = 3;
	private static final int DOWNLOAD_ERROR = 4;
	private static final int DOWNLOAD_START = 5;
	private static final int FILEEXISTS = 6;
	private static final int ICON_DOWNLOADED = 7;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MainActivity.getPrefer(this);
		MyUtil.setMyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download);
		
		newvision_listview = (ListView) findViewById(R.id.list_new_vision);
		sentence_listview = (ListView) findViewById(R.id.list_sentence);
		if(new_listForAdapter == null)new_listForAdapter = new ArrayList<AiXueXiEntry>();
		if(sentence_listForAdapter == null)sentence_listForAdapter = new ArrayList<Map<String,Object>>();
		//加载所有图片
		DownloadIconThread downthread = new DownloadIconThread();
		downthread.start();

		sadapter = new SimpleAdapter(this, sentence_listForAdapter,
				R.layout.download_listitem, new String[] { "text_1", "cost",
						"text_2", "text_3" }, new int[] { R.id.topTextView,
						R.id.topRightTextView, R.id.bottomTextView,
						R.id.bottomrightTextView });
		newvision_adapter = new NewListAdapter();
		sentence_listview.setAdapter(sadapter);
		newvision_listview.setAdapter(newvision_adapter);
		// Both lists share one listener, which tells them apart by comparing the parent view.
		sentence_listview.setOnItemClickListener(new sentence_Listener());
		newvision_listview.setOnItemClickListener(new sentence_Listener());
		// Any extras at all open the confirm dialog for the first app entry at once, so
		// new_listForAdapter must not be empty here.
		if (getIntent().getExtras() != null) {
			this.showIfDownloadDialog(0);
		}else{
			if(sentence_list == null)
				Toast.makeText(this, "您没有联网，或服务器出现故障，请稍候再试。", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so the ad view is hidden whenever ads are switched off at that
		// moment.
		if (!MyUtil.isShowAd) {
			findViewById(R.id.ad).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*
	 * 在主线程处理各线程消息的Handler
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				Toast.makeText(DownLoadWithXml.this, "无法获取学习币，请稍后再试。",
						Toast.LENGTH_LONG).show();
				break;
			case ADDSENTENCE_SUCCESS:
				Toast.makeText(DownLoadWithXml.this, "恭喜，添加数据成功，请返回主界面查看。",
						Toast.LENGTH_LONG).show();

				break;
			case ADDSENTENCE_ERROR:
				Toast.makeText(DownLoadWithXml.this,
						"失败，出现未知错误，下载添加数据失败！", Toast.LENGTH_LONG).show();
				break;
			case DOWNLOAD_SUCCESS:
				Toast.makeText(DownLoadWithXml.this, "恭喜，应用下载成功，点击通知栏可进行安装。",
						Toast.LENGTH_LONG).show();
				break;
			case DOWNLOAD_ERROR:
				Toast.makeText(DownLoadWithXml.this, "下载失败，请重新下载！",
						Toast.LENGTH_LONG).show();
				break;
			case DOWNLOAD_START:
				Toast.makeText(DownLoadWithXml.this, "下载开始，请稍等...",
						Toast.LENGTH_LONG).show();
				break;
			case FILEEXISTS:
				Toast.makeText(DownLoadWithXml.this,
						"文件已经存在，请到I_love_learning\\download文件夹中查看。",
						Toast.LENGTH_LONG).show();
				break;
			case ICON_DOWNLOADED:
				newvision_adapter.notifyDataSetChanged();
			default:
				break;
			}
			// Status messages are sent empty and leave arg1 at 0, so only the points reply reaches
			// this block. That reply adds 1 to the total, so a balance of 0 arrives as 1 and still
			// enters.
			if(msg.arg1 > 0){
				int jifen = msg.arg1-1;
				// istest == 200 skips the cost check and charges nothing: local stays at
				// learn_gold and network is 0.
				if(LearningAndLiving.istest == 200){
					showChoiceDatabaseDialog(whichitem, MainActivity.learn_gold, 0);
					fromdownsentence = !fromdownsentence;
				}
				else if(fromdownsentence && MainActivity.learn_gold < Integer.parseInt(sentence_list.get(whichitem).getVision()) && MainActivity.learn_gold+jifen >= Integer.parseInt(sentence_list.get(whichitem).getVision())){
					showChoiceDatabaseDialog(whichitem, 0, Integer.parseInt(sentence_list.get(whichitem).getVision()) - MainActivity.learn_gold);
					fromdownsentence = !fromdownsentence;
				}
				else if(fromdownsentence && MainActivity.learn_gold  >= Integer.parseInt(sentence_list.get(whichitem).getVision())){
					showChoiceDatabaseDialog( whichitem, MainActivity.learn_gold - Integer.parseInt(sentence_list.get(whichitem).getVision()), 0);
					fromdownsentence = !fromdownsentence;
				}else if(fromdownsentence){				
					AlertDialog.Builder b=new AlertDialog.Builder(DownLoadWithXml.this);
					b.setTitle("提示");
					b.setMessage("对不起，您的学习币为"+(MainActivity.learn_gold+jifen)+"，不足以下载此资料。");
					b.setPositiveButton("免费得学习币", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							AppConnect.getInstance(DownLoadWithXml.this).showOffers(DownLoadWithXml.this);
						}
					});
					b.create().show();
					fromdownsentence = !fromdownsentence;
				}else if(!fromdownsentence){
					Toast.makeText(DownLoadWithXml.this,"您的学习币为："+(MainActivity.learn_gold+jifen), Toast.LENGTH_LONG).show();
				}			
			}
		}
	};
	
	/**
	 * 从网络取得输入流
	 * @param url_string
	 * @return InputStream，失败时为null
	 */
	public static InputStream getInputStreamFromInternet(String url_string) {
        // Returns the stream only on HTTP 200. Any other status or any exception gives null, so
        // callers must handle null and close the stream themselves.
        InputStream input = null;
		try {
			URL url = new URL(url_string);
			HttpURLConnection httpurlcon= (HttpURLConnection) url.openConnection();
			if (httpurlcon.getResponseCode()==HttpURLConnection.HTTP_OK){
				input=httpurlcon.getInputStream();
				return input;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 选择要加入资料的数据库
	 */	
	void showChoiceDatabaseDialog(final int whichSentence, final int local, final int network){		 
			   // length is kept in a field so the selection listener can map item 0 back to
			   // length+1.
			   length = MainActivity.database_name.length;
			   table_flag = length+1;		   
			   String[] database_name_temp  = new String[length+1];
			   for(int i=0;i<length;i++){
				   // Real names are shifted one slot to the right so item 0 can be the
				   // new-database entry and item i maps to database_name[i-1].
				   database_name_temp[i+1] = MainActivity.database_name[i];
			   }
			   //第一个0位为新建数据库
			   database_name_temp[0]="新建数据库";
			   AlertDialog.Builder builder = new AlertDialog.Builder(this);
			   builder.setIcon(R.drawable.ic_add);
			   builder.setTitle("选择加到哪个数据库：");
			   // Item 0 starts checked and table_flag starts at length+1, so confirming without
			   // touching the list creates a new database.
			   builder.setSingleChoiceItems(database_name_temp,0,new DialogInterface.OnClickListener(){
				   public void onClick(DialogInterface dialog, int which) {
					   if(which != 0)
						   table_flag = which;
					   else
						   table_flag = length+1;
				   }
			   });
			   builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int which) {
			   			// local is the new local coin balance and network is the number of points
			   			// to spend, both worked out by the handler.
			   			addDatabase(table_flag,whichSentence, local, network);
			   			}});
		   builder.setNegativeButton("取消", null);
		   builder.create().show();		    
		}
	
	public void addDatabase(final int tableFlag, final int whichSentence, final int local, final int network){
		// Opened on the calling thread and closed in the worker's finally block, so each call owns
		// one adapter for its whole run.
		final DatabaseAdapter dbAdapter = new DatabaseAdapter(this);
		//打开数据库
		dbAdapter.open();
		//...进度条
		 final ProgressDialog pd;  
        pd = new ProgressDialog(DownLoadWithXml.this);  
        pd.setMessage("正在下载并添加选中的资料...");  
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
        pd.setMax(100);
        pd.setProgress(10);
        pd.show();
		pd.setProgress(20);		
		//新开线程访问网络
				new Thread(){
					public void run(){
						BufferedReader buffr = null;
						try{		
							pd.setProgress(50);
							pd.setProgress(80);
							// Reads the entry's URL and passes getVisionName() as the character
							// set name used to decode the stream.
							URL url = new URL(sentence_list.get(whichSentence).getUrl());
							HttpURLConnection httpcon  = (HttpURLConnection)url.openConnection();
							buffr = new BufferedReader(new InputStreamReader(httpcon.getInputStream(),sentence_list.get(whichSentence).getVisionName()));
							
							// A tableFlag equal to length+1 is the new-database choice. The
							// entry's name is appended to database_name and a table numbered
							// length+1 is made, so the new table gets the same 1-based number the
							// picker used.
							if(tableFlag == MainActivity.database_name.length +1){						
								      int length = MainActivity.database_name.length;
								      String[] database_name_temp	  = new String[length+1];
								      for(int i=0;i<length;i++){
									       database_name_temp[i] = MainActivity.database_name[i];
								      }
								      database_name_temp[length] = sentence_list.get(whichSentence).getName();
								      MainActivity.database_name = database_name_temp;
								      database_name_temp = null;
								      //新建数据库
								      dbAdapter.makeTable(length+1);
								}
							
							// 0 means the read failed and nothing was added: no success, no charge
							if (MyUtil.addData(tableFlag, buffr, dbAdapter) == 0)
								throw new IOException("no sentence added");
							//处理UI
							pd.setProgress(90);
							// Coins are updated and points spent only after the data has been
							// added. Any exception above skips both steps and sends
							// ADDSENTENCE_ERROR instead.
							handler.sendEmptyMessage(ADDSENTENCE_SUCCESS);
							MainActivity.learn_gold = local;
							if(network != 0){
								AppConnect.getInstance(DownLoadWithXml.this).spendPoints(network,DownLoadWithXml.this);
							}
							MobclickAgent.onEvent(DownLoadWithXml.this, "download_sentence", sentence_list.get(whichSentence).getName());
                      }catch(Exception e){
							handler.sendEmptyMessage(ADDSENTENCE_ERROR);
							e.printStackTrace();
					      }finally{
							//关闭数据库
							dbAdapter.close();
							try {
								// buffr stays null when opening the connection failed; the general
								// catch covers closing in that case.
								buffr.close();
							} catch (IOException e) {
								e.printStackTrace();
							}catch(Exception e){}
							pd.setProgress(100);
							pd.cancel();
					     }					
					}
				}.start();
	}

	/**
	 * The Listener
	 */
	class sentence_Listener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListView listview = (ListView) parent;
			// Compares identity with the two list fields to decide which list was tapped.
			if (listview == sentence_listview) {
				if (sentence_list == null || sentence_list.isEmpty()) {
				} else {
					// Charging is deferred. This only asks AppConnect for the balance, and the
					// purchase continues in the handler once getUpdatePoints answers.
					fromdownsentence = true;
					AppConnect.getInstance(DownLoadWithXml.this).getPoints(DownLoadWithXml.this);
					whichitem = position;
				}
			} else if (listview == newvision_listview) {
				showIfDownloadDialog(position);
			}
		}
	}

	public void getUpdatePoints( String currencyName, int pointTotal) {
		Message m = new Message();
		// arg1 carries the total plus one so the handler can tell a points reply from the empty
		// status messages, which leave arg1 at 0.
		m.arg1 = pointTotal+1;
		handler.sendMessage(m);
	}
	
	public void getUpdatePointsFailed( String error) {
		// -1 makes the handler show a toast; arg1 stays 0, so no purchase step runs.
		handler.sendEmptyMessage(-1);
	}
	

	/**
	 * The listitem Adapter 自定义适配器
	 */
	class NewListAdapter extends BaseAdapter {

		LayoutInflater inflater = null;

		public NewListAdapter() {
			inflater = LayoutInflater.from(DownLoadWithXml.this);
		}

		public int getCount() {
			return new_listForAdapter.size();
		}

		public Object getItem(int position) {
			return new_listForAdapter.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call instead of reusing convertView.
			View view = inflater.inflate(R.layout.download_newlistitem, null);
			TextView name = (TextView) view.findViewById(R.id.new_name);
			TextView size = (TextView) view.findViewById(R.id.new_size);
			TextView time = (TextView) view.findViewById(R.id.new_time);
			ImageView icon = (ImageView)view.findViewById(R.id.new_icon);
			name.setText(new_listForAdapter.get(position).getName());
			size.setText("大小："+new_listForAdapter.get(position).getSize());
			time.setText(new_listForAdapter.get(position).getTime());
			// iconBitmap is indexed in step with new_listForAdapter; null slots show icon_def
			// until the icon thread fills them.
			if(iconBitmap.get(position) == null)
				icon.setImageResource(R.drawable.icon_def);
			else
				icon.setImageBitmap(iconBitmap.get(position));
			return view;
		}
	}

	/**
	 * 弹出是否下载
	 * 
	 * @param which_item
	 */
	private void showIfDownloadDialog(final int which_item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("您确定要下载\n["
				+ new_listForAdapter.get(which_item).getName() + "]吗？");
		// Turns the "[n]" markers in the description into real line breaks.
		builder.setMessage(new_listForAdapter.get(which_item).getAbout()
				.replace("[n]", "\n"));
		builder.setIcon(android.R.drawable.stat_sys_download_done);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				downThread(new_listForAdapter.get(which_item));
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	/**
	 * A static counter, so every download thread in every instance gets its own notification id
	 * and can update or cancel only its own notification.
	 */
	private static int downID = 0;
	/**
	 * 新开线程下载apk
	 * 
	 * @param ai
	 */
	private void downThread(final AiXueXiEntry ai) {
		new Thread() {
			// The id is taken when the thread object is built, on the caller's thread, before run
			// starts.
			int id = downID++;

			@Override
			public void run() {
				int result;// 0成功，1已存在，2失败
				MyUtil.makedir("");
				result = downLoadFile(ai,id);
				// On success the ongoing notification with the same id is replaced by a finished
				// one, and the package installer opens on the saved file. Result 1, meaning the
				// file already exists, changes nothing here.
				if (result == 0) {
					showNotification(ai, "[" + ai.getName() + "] 下载成功",
							2, id);
					MobclickAgent.onEvent(DownLoadWithXml.this, "download_apk", ai.getName());
					//下载完成后安装
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(MyUtil
							.makedir("/download")
							+ "/" + ai.getVisionName())),
							"application/vnd.android.package-archive");
					startActivity(intent);
				} else if (result == 2) {
					NotificationManager notima;
					notima = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					notima.cancel(id);
				}
			}
		}.start();
	}

	/**
	 * 下载文件...
	 * 
	 * @return 0成功，1已存在，2失败
	 */
	private int downLoadFile(AiXueXiEntry aixuexi, int downid) {
		// The file name comes from the entry. A name that would resolve outside the download
		// folder, such as "../x.apk", returns 2 here before any network access.
		if (!isInsideFolder(MyUtil.makedir("/download"), aixuexi.getVisionName())) {
			handler.sendEmptyMessage(DOWNLOAD_ERROR);
			return 2;
		}
		// The stream is opened before the existence check, so it has to be closed again when the
		// file is already there.
		InputStream input = getInputStreamFromInternet(aixuexi.getUrl());
		if (new File(MyUtil.makedir("/download") + "/"
				+ aixuexi.getVisionName()).exists()) {
			handler.sendEmptyMessage(FILEEXISTS);
			try {
				input.close();
			} catch (Exception e) {}
			return 1;
		}
		handler.sendEmptyMessage(DOWNLOAD_START);
		showNotification(aixuexi, "[" + aixuexi.getName() + "] 正在下载", 1,
				downid);
		// writeFile2SDFromInput sends DOWNLOAD_ERROR itself when it fails, so this branch only
		// returns 2.
		if (writeFile2SDFromInput(input, MyUtil.makedir("/download"),
				aixuexi.getVisionName())) {
			handler.sendEmptyMessage(DOWNLOAD_SUCCESS);
			return 0;
		} else {
			return 2;
		}
	}

	/**
	 * Resolves both paths canonically and compares them against the folder path plus a separator.
	 * Example: dir "/sd/a/download" with filename "../b.apk" resolves to "/sd/a/b.apk", which
	 * lacks the prefix "/sd/a/download/". Null, empty or unresolvable names return false.
	 */
	private static boolean isInsideFolder(String dir, String filename) {
		if (filename == null || filename.length() == 0)
			return false;
		try {
			String base = new File(dir).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			String target = new File(dir + "/" + filename).getCanonicalPath();
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 顶部通知notification
	 * 
	 * @param ai
	 * @param resultmsg
	 *            要显示的结果消息
	 * @param which
	 *            下载中or下载完成?
	 */
	private void showNotification(AiXueXiEntry ai, String resultmsg,
			int which, int id) {
		NotificationManager notiMang = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notifi = null;
		PendingIntent pintent;
		// Case 1 builds an ongoing notification that cannot be swiped away. Case 2 builds a
		// finished one whose tap opens the installer on the saved file.
		switch (which) {
		case 1:
			notifi = new Notification(android.R.drawable.stat_sys_download,
					"下载开始...", System.currentTimeMillis());
			pintent = PendingIntent
					.getActivity(this, 0, null,
							Intent.FLAG_ACTIVITY_NEW_TASK);
			notifi.flags |= Notification.FLAG_ONGOING_EVENT;
			notifi.setLatestEventInfo(this, "下载中，请稍等", resultmsg, pintent);
			break;
		case 2:
			notifi = new Notification(
					android.R.drawable.stat_sys_download_done, "下载结束", System
							.currentTimeMillis());
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(MyUtil
					.makedir("/download")
					+ "/" + ai.getVisionName())),
					"application/vnd.android.package-archive");
			pintent = PendingIntent.getActivity(this, 0, intent,
					Intent.FLAG_ACTIVITY_NEW_TASK);
			notifi.setLatestEventInfo(this, "下载完成", resultmsg, pintent);
			break;
		}
		// Posting with the same id replaces the earlier notification for the same download.
		notiMang.notify(id, notifi);
	}

	/**
	 * 写文件
	 * 
	 * @param input
	 *            输入流
	 * @param path
	 * @param filename
	 * @return
	 */
	private boolean writeFile2SDFromInput(InputStream input, String path,
			String filename) {
		OutputStream out = null;
		long filesize = 0;

		MyUtil.makedir("");
		File file = MyUtil.creatSDFile(path, filename);
		try {
			out = new FileOutputStream(file);
			byte buffer[] = new byte[4096];
			int num;

			// Copies in 4096-byte chunks until read returns -1 and counts the bytes for the size
			// check below.
			while ((num = input.read(buffer)) != -1) {
				out.write(buffer, 0, num);
				filesize += num;
			}
			out.flush();
		} catch (Exception e) {
			// Any read or write failure, including a null input stream, sends DOWNLOAD_ERROR and
			// removes the partial file.
			handler.sendEmptyMessage(DOWNLOAD_ERROR);
			if (file.exists())
				file.delete();
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null)
					out.close();
				if (input != null)
					input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// A file under 10200 bytes counts as a failed download. Example: a 5,000-byte response is
		// deleted and reported as DOWNLOAD_ERROR.
		if (filesize < 10200) {
			handler.sendEmptyMessage(DOWNLOAD_ERROR);
			if (file.exists())
				file.delete();
			return false;
		}
		return true;
	}
	class DownloadIconThread extends Thread{
		int i = 0;
		public DownloadIconThread() {
			// Runs in the constructor, on the creating thread, so every slot exists before getView
			// can read it.
			iconBitmap = new ArrayList<Bitmap>(new_listForAdapter.size());
			for(AiXueXiEntry ai : new_listForAdapter){
				iconBitmap.add(null);
			}
		}

		public void run() {
			super.run();
			Bitmap bitmap;
			// Fetches icons one at a time in list order; i follows the same order, so each bitmap
			// lands in its entry's slot.
			for(AiXueXiEntry ai : new_listForAdapter){
				InputStream input = getInputStreamFromInternet(ai.getIconurl());
				// When the stream is missing or the data cannot be decoded, the slot stays null
				// and the default icon remains.
				bitmap = BitmapFactory.decodeStream(input);
				try {
					input.close();
				} catch (Exception e) {}
				iconBitmap.set(i++, bitmap);
				// Each icon triggers a list refresh, so a row updates as soon as its icon arrives.
				handler.sendEmptyMessage(ICON_DOWNLOADED);
			}
		}		
	}
}
