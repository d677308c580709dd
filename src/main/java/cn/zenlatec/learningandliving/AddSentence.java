/*
 * Screen for adding sentences to the app's database, one at a time from the text field or in bulk
 * from .txt files in the I_love_learning folder under MyUtil.rootPath. A single add goes straight
 * through DatabaseAdapter.addNew into the table given by MainActivity.flag. A bulk import runs in
 * three steps: a file picker, then a table picker that sets the shared table_flag, then a worker
 * thread running addMore. That thread posts its count to handler, which shows a toast on the UI
 * thread. The adapter is opened once in onCreate and is shared by every one of these paths.
 */
package cn.zenlatec.learningandliving;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mt.airad.AirAD;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;

/*
 * 添加句子
 */
public class AddSentence extends CommonActivity {

	/**
	 * The views are held in static fields, so they are shared by every instance and point at the
	 * views of whichever instance last called findviews.
	 */
	static EditText editt1;
	
	static Button bu_add;
	static Button bu_addmore;
	static Button bu_finish;
	
	static TextView textv1;
	/**
	 * Table number used by the bulk import, a 1-based index into MainActivity.database_name; the
	 * value database_name.length+1 means a new table named after the chosen file. It starts as
	 * MainActivity.flag and is overwritten by the table picker.
	 */
	private static int table_flag ;
	
	
	/*
	 * 数据库适配器，以操作当前数据库
	 */
	private static DatabaseAdapter dbAdapter = null;
	AirAD ad ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		MainActivity.getPrefer(this);
		// The theme is applied before super.onCreate and setContentView so that the inflated
		// layout uses it.
		MyUtil.setMyTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addsentence);
		findviews();
		// Focus goes to the label rather than to the input field when the screen opens.
		textv1.requestFocus();
		
		/*
		 * 获取添加至哪个数据库的标识
		 */
		table_flag = MainActivity.flag;
		
		/*
		 * 打开数据库
		 */
		dbAdapter = new DatabaseAdapter(this);
		dbAdapter.open();
		
		/*
		 * 给各个组件添加监听器
		 */
		bu_add.setOnClickListener(new AddButton_Listener());
		bu_addmore.setOnClickListener(new AddMoreButton_Listener());
		bu_finish.setOnClickListener(new ExitButton_Listener());
		
	}
	@Override
	protected void onResume() {
		
		super.onResume();
		//如果不需要显示广告，则隐藏广告
		if(!MyUtil.isShowAd)
		{
			findViewById(R.id.ad).setVisibility(View.GONE);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*
	 * 获取各个组件
	 */
	private void findviews()
	{
		textv1 = (TextView)findViewById(R.id.addsentence_textview_1);
		editt1 = (EditText) findViewById(R.id.addsentence_text_1);
		bu_add = (Button) findViewById(R.id.addsentence_button_add); 
		bu_addmore = (Button) findViewById(R.id.addsentence_button_addmore); 
		bu_finish = (Button) findViewById(R.id.addsentence_button_exit); 
	}
	
	/*
	 * 单击"添加"，实现添加到数据库
	 */
	class AddButton_Listener implements View.OnClickListener{

		public void onClick(View v) {
			
			String text1 = editt1.getText().toString();
			if(text1.length()!=0){
				// addNew returns the new row id, or -1 when nothing was stored, and in that case
				// no message is shown. The target is MainActivity.flag, not table_flag, so an
				// earlier bulk-import choice does not change where single adds go.
				long id = dbAdapter.addNew(MainActivity.flag, text1);
				if(id!=-1)
				{
					Toast.makeText(AddSentence.this, "恭喜，成功在位置"+id+"处加入了你的新句子。", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(AddSentence.this, "请输入一个句子", Toast.LENGTH_LONG).show();
			}
		}
		
	}
	/*
	 * 显示可以添加的txt文件
	 */
	void showSelectDialog()
	{
		// The folder is created if needed before listing; listFiles can still return null, which
		// the check below treats like an empty folder.
		MyUtil.makedir("");
		File lovelearndir = new File(MyUtil.rootPath+"/I_love_learning");
		
		final File txtfile[] = lovelearndir.listFiles(new FilenameFilter()
		{

			public boolean accept(File dir, String filename) {
				
				return filename.endsWith(".txt")||filename.endsWith(".TXT");
			}
			
		});
		if(txtfile==null||txtfile.length==0)
		{
			Toast.makeText(AddSentence.this, "在I_love_learning文件夹下没有发现能添加的txt数据。", Toast.LENGTH_LONG).show();
		}
		else
		{
			final String filename[] = new String[txtfile.length];
			for(int i = 0;i<txtfile.length;++i)
			{
				String str = txtfile[i].getName();
				// Strip the four-character extension for display, e.g. words.txt becomes words;
				// the same name later labels a new table and the renamed file.
				filename[i] = str.substring(0,str.length()-4);
			}
			
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle("选择要添加的数据");
			b.setSingleChoiceItems(filename, -1,new DialogInterface.OnClickListener(){


				public void onClick(DialogInterface dialog, int which) {
					
					// filename and txtfile share indices, so the picked label maps back to its own
					// file.
					showChoiceDatabaseDialog(txtfile[which],filename[which]);
					dialog.cancel();
				}	
			});
			b.create().show();
		}
	}
	
	/*
	 * 显示数据库列表，以供选择
	 */
	void showChoiceDatabaseDialog(final File file,final String filename)
	{
		int length = MainActivity.database_name.length;
		// The default is a new table, which matches item 0 being preselected below; with 3
		// existing tables the list has 4 items and table_flag starts at 4.
		table_flag = length+1;
		String[] database_name_temp = new String[length+1];
		for(int i = 0;i<length;++i)
		{
			// Existing names shift down one slot so that item i stands for table i, e.g. item 2
			// shows database_name[1] and sets table_flag to 2.
			database_name_temp[i+1] = MainActivity.database_name[i];
		}
		database_name_temp[0] = "（新建）"+filename;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_add);
		builder.setTitle("选择加到哪个数据库：");
		
		builder.setSingleChoiceItems(database_name_temp, 0, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				if(which!=0)
				{
					table_flag = which;
				}
				else
				{
					// 第一项表示新建数据库
					table_flag = MainActivity.database_name.length+1;
				}
			}
		});
		
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				final ProgressDialog pd = new ProgressDialog(AddSentence.this);
				pd.setTitle("批量添加");
				pd.setMessage("正在添加，请稍等...");
				pd.show();
				
				// The import runs off the UI thread, and its result travels back through handler
				// instead of touching views from here.
				new Thread()
				{
					@Override
					public void run() {
						Message message = new Message();
						// table_flag is read when the thread runs, after the picker has closed
						// with the final choice.
						message.what = addMore(table_flag,file,filename);
						handler.sendMessage(message);
						pd.cancel();
					}
				}.start();
			}
		});
		
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
	/*
	 * 批量添加，返回添加了多少
	 */
	int addMore(int table_flag,File file,String filename)
	{
		MyUtil.makedir("");
		int num = 0;
		try {
			if(file.exists())
			{
				// The file is decoded as GB2312 and the reader is handed to MyUtil.addData below.
				BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file),"GB2312"));
				// When the new-table item was chosen, the file name is appended to
				// MainActivity.database_name and the table is created before any rows go in. For
				// example, with 3 names the file name becomes the 4th and makeTable(4) runs.
				if(table_flag==(MainActivity.database_name.length+1))
				{
					int length = MainActivity.database_name.length;
					String[] database_name_temp = new String[length+1];
					for(int i = 0;i<length;++i)
					{
						database_name_temp[i] = MainActivity.database_name[i]; 
					}
					database_name_temp[length] = filename;
					MainActivity.database_name = database_name_temp;
					database_name_temp = null;
					dbAdapter.makeTable(length+1);
				}
					
				// Rows go into the static AddSentence.table_flag, which holds the same value that
				// was passed in as the parameter.
				num+= MyUtil.addData(AddSentence.table_flag,br,dbAdapter );
			}
			else
			{
				// -1 tells handler that the file was missing, which keeps it apart from a result
				// of 0 sentences added.
				num = -1;
			}
			if(num>0)
			{
				// After a non-empty import the file is renamed with the 已添加_ prefix; it still ends
				// in .txt, so it stays in the picker under its new name.
				file.renameTo(new File(MyUtil.rootPath+"/I_love_learning/"+"已添加_"+filename+".txt"));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return num;
	}
	
	/**
	 * Created as a field while the activity is built on the UI thread, so handleMessage runs there
	 * and can show toasts; msg.what carries the count from addMore.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == -1)
			{
				Toast.makeText(AddSentence.this, "请在sd卡的I_love_learning文件夹中放入包含你的数据的sentence.txt文件", Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(AddSentence.this, "恭喜，成功添加了"+msg.what+"个句子", Toast.LENGTH_LONG).show();
			}
		}
		
	};
	
	/*
	 * 单击"添加更多"，实现添加到数据库
	 */
	class AddMoreButton_Listener implements View.OnClickListener{

		public void onClick(View v) {
			showSelectDialog();
		}
	}
	
	/*
	 * 单击“退出”
	 */
	class ExitButton_Listener implements View.OnClickListener{

		public void onClick(View v) {
			AddSentence.this.finish();
		}
		
	}
}
