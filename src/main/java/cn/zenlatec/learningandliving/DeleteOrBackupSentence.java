/*
 * Provides a screen that backs up or empties one of the numbered text tables. The spinner lists
 * MainActivity.database_name and maps position p to table p+1, starting on MainActivity.flag; the
 * chosen number is kept in the static flag that both buttons read. Backup costs 5 learning coins
 * and writes the table to a new text file on the SD card, at most once per screen instance. Delete
 * asks for confirmation and then removes the rows of the chosen table.
 */
package cn.zenlatec.learningandliving;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.mt.airad.AirAD;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class DeleteOrBackupSentence extends CommonActivity {
	
	private Spinner spinner = null;
	private Button backup_bu, delete_bu, finish_bu;
	private static int flag;
	private boolean isBackUped = false;  //用来判断是否已经备份过数据了。
	
	private static DatabaseAdapter dbAdapter = null;
	AirAD ad;
	
	@Override   
	protected void onCreate(Bundle savedInstanceState) {
		// Preferences and theme are applied before super.onCreate and setContentView, so the
		// layout is built with the chosen theme.
		MainActivity.getPrefer(this);
    	MyUtil.setMyTheme(this);
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.delete_backup);
    	
    	spinner = (Spinner)findViewById(R.id.delete_backup_spinner);
    	backup_bu = (Button)findViewById(R.id.backup_button_backup);
    	delete_bu = (Button)findViewById(R.id.delete_button_delete);
    	finish_bu = (Button)findViewById(R.id.delete_button_exit);
    	
    	flag = MainActivity.flag;
    	
    	dbAdapter = new DatabaseAdapter(this);
    	dbAdapter.open();
		
    	ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, 
    			android.R.layout.simple_spinner_item, MainActivity.database_name);
    	adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	spinner.setAdapter(adapter1);
    	// Table numbers start at 1 while spinner positions start at 0, hence the -1 here and the
    	// +1 in the listener.
    	spinner.setSelection(flag - 1);
    	
    	spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				flag = position + 1;
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		backup_bu.setOnClickListener(new Button_backup_Listener());
    	delete_bu.setOnClickListener(new Delete_BuListener());
		finish_bu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
    	
    	// Hides the ad view whenever ads are turned off; this is checked again on each resume.
    	if(MyUtil.isShowAd == false) {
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
	
	class Button_backup_Listener implements View.OnClickListener {

		public void onClick(View v) {
			// Checks run in order: first that an SD card is present, then that the user has at
			// least 5 learning coins. Either failure shows a message and returns before any file
			// is created.
			if(!MyUtil.haveSdCard) {
				Toast.makeText(DeleteOrBackupSentence.this, 
						"没有发现sd卡，请插入sd卡！", Toast.LENGTH_LONG).show();
				return;
			}
			if(MainActivity.learn_gold < 5) {
				Toast.makeText(DeleteOrBackupSentence.this, "对不起，您的学习币为" + 
						MainActivity.learn_gold + "，不足以用来备份此数据库（需" +
						5 + "学习币）。", Toast.LENGTH_LONG).show();
				return;
			}
			// Takes the first free name; if backup_0.txt and backup_1.txt exist, the file is
			// backup_2.txt.
			int i = 0;
			String path = MyUtil.makedir("") + "/backup_";
			File file = new File(path + i + ".txt");
			while(file.exists()) {
				i++;
				file = new File(path + i + ".txt");
			}
			try {
				// isBackUped allows one backup per screen instance; any later click only shows a
				// message.
				if(isBackUped == false) {
					
					backup_bu.setClickable(false);
					// The backup text is encoded as GB2312.
					BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
							new FileOutputStream(file), "GB2312"));
					
					dbAdapter.backUp(flag, bw);
					bw.flush();
					bw.close();
					
					isBackUped = true;
					backup_bu.setClickable(true);
					Toast.makeText(DeleteOrBackupSentence.this, "恭喜，备份完成" + 
							"，学习币-" + 5 + 
							"，备份生成文件为: backup_" + i + ".txt", Toast.LENGTH_LONG).show();
					MainActivity.learn_gold -= 5;
					
				}
				else {
					Toast.makeText(DeleteOrBackupSentence.this, "您刚才已经备份过了，请不要重复备份，如还想备份其他数据请点“返回”并选择其他数据库。", Toast.LENGTH_LONG).show();
					return;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			} catch (IOException e) {
				
				e.printStackTrace();
			} finally {
				// A failed write charges nothing; the user is told and may try again.
				backup_bu.setClickable(true);
				// The finally block also runs after success and after a repeat click; isBackUped
				// is true in both cases, so the failure message appears only when an exception
				// stopped the backup.
				if(isBackUped == false)
					Toast.makeText(DeleteOrBackupSentence.this, "备份失败，请检查sd卡。", Toast.LENGTH_LONG).show();
			}
			
		}
	}
	
	class Delete_BuListener implements View.OnClickListener {

		public void onClick(View v) {
			AlertDialog.Builder b = new AlertDialog.Builder(DeleteOrBackupSentence.this);
			b.setTitle("确定要清空当前选择的数据库吗？");
			b.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				// The table is emptied only after the positive button is pressed; the negative
				// button just closes the dialog.
				public void onClick(DialogInterface dialog, int which) {
					delete();
				}
			});
			b.setNegativeButton("取消", null);
			b.create().show();
			
		}
	} 
	
	/**
	 * Runs on the UI thread: it shows the progress dialog, empties table flag synchronously,
	 * reports the number returned by deleteAll, and then dismisses the dialog.
	 */
	void delete() {
		ProgressDialog pd = ProgressDialog.show(DeleteOrBackupSentence.this, 
				"清空数据", "正在清空，请稍等...");
		int num = dbAdapter.deleteAll(flag);
		
		Toast.makeText(DeleteOrBackupSentence.this, 
				"当前数据库清空完成，共删除" + num + "个句子。", Toast.LENGTH_LONG).show();
		pd.cancel();
	}
	
}
