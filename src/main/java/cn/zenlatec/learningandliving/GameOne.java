/*
 * A falling-words vocabulary game: each round drops four words down the screen, and the player
 * taps the one that matches the meaning shown in text_zh. onCreate sets things up in order: screen
 * size, database, sounds, game views, the first set, and background music one second later.
 * Refresh is the handler behind every step. Message 0 is the tick that calls update, message 1
 * starts the looping music, and message 2 loads the next set after an answer. Fields such as
 * canClick, isRunning, y and num_do are shared between the tap listener, the tick and the buttons.
 */
package cn.zenlatec.learningandliving;

import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mt.airad.AirAD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class GameOne extends CommonActivity {
	protected static boolean havemusic=true;
	protected  SoundPool soundPool;  
	
	protected  HashMap<Integer, Integer> soundPoolMap;  
	
	AirAD ad;
	private void initSound() {  
       
		
		// Loads all five effects once; keys 0–4 in soundPoolMap map to the sample IDs that
		// SoundPool.load returns, and callers pass those IDs to play.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);  //创建一个SoundPool,支持10个音频流
		soundPoolMap = new HashMap<Integer, Integer>();
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);  //实例化AudioManager对象 
		// Volume is read once here, so later volume changes are not picked up until the activity
		// is recreated.
		streamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);  //返回当前AudioManager对象的音乐音量   
		
		
		soundPoolMap.put(0, soundPool.load(this, R.raw.bg,1));  //将声音文件加载到程序中     
		soundPoolMap.put(1, soundPool.load(this, R.raw.fix_win,1));
		soundPoolMap.put(2, soundPool.load(this, R.raw.fix_lose,1));
		soundPoolMap.put(3, soundPool.load(this, R.raw.right,1));
		soundPoolMap.put(4, soundPool.load(this, R.raw.error,1));
		
	}  
   


	public  int play(int soundID, int loop)
	   {
		     // Stays 0 when sound is off; playID then holds 0, so the later pause, resume and stop
		     // calls on it match no stream.
		     int streamID=0;
	         if(havemusic)  //如开启了声音，则播放音频   
		        streamID= soundPool.play(soundID,streamVolume, streamVolume, 1, loop, 1);
		        /*第一个参数是之前加载的音频资源ID，这个值可以从soundPoolMap里面得到
		         * 第二个参数是左声道音量
		         * 第三个参数是右声道音量
		         * 第四个参数是优先级
		         * 第五个参数是指定在播放一个音频时是否要循环；值为-1，表示循环播放，值为0，表示不循环，其他值表示要重复的次数
		         * 第六个参数是播放比率，值为0.5到2.0
		         * */
	      return streamID;
	    }
	    

	int streamVolume;   
	
	public AbsoluteLayout gameView=null;
	public TextView text_zh=null;
	public boolean isRunning=false;
	public int num_words=4;
	public DatabaseAdapter adapter=null;
	Button bu_start=null;
	Button bu_quit=null;
	TextView sentence_1;
	TextView total=null;
	
	TextView score=null;
	TextView gate=null;
	int num_do=0;
	
	int num_total=15;
	int num_right=0;
	int stage=0;
	/**
	 * One entry per falling word, indexed like textviews and rebuilt by each setsentence call.
	 */
	int x[];//单词在x轴的坐标
	int y[];//单词在y轴的坐标
	int width;//屏幕宽度
	int hight;//屏幕高度
	int speed=4;//单词每次下落的距离
	int step=1;//单词速度递增的步长
	long sleepTime=100;//刷新间隔，速度不变
	ArrayList<TextView> textviews;//保存单词的list
	boolean canClick=true;//是否可以再被点击
	String[] words=new String[6];

	int playID=0;

	
	int[] color={Color.rgb(0,200,24),Color.rgb(216,24,176),Color.rgb(192,208,72)
			,Color.rgb(136,200,32),Color.rgb(120,24,216),Color.rgb(216,112,184)
			,Color.rgb(24,208,32),Color.rgb(216,144,32),Color.rgb(128,216,64)};
	/**
	 * The code treats words[5] as the 1-based id of the correct word, which matches the ids i+1
	 * given in initGame. Any tap clears canClick, so a second tap in the same set only plays the
	 * error sound.
	 */
	View.OnClickListener wordsListener=new View.OnClickListener() {
		
		TextView temp=null;
		
		@Override
		public void onClick(View v) {
			temp=(TextView) v;
			if(canClick){
				
			   if(Integer.parseInt(words[5])==temp.getId()){
				temp.setTextColor(Color.RED);
				num_right++;
				canClick=false;
				
				temp.setBackgroundResource(R.drawable.right_bg);
				play(soundPoolMap.get(3), 0);
				handler.sendEmptyMessageDelayed(2, 1000);
			   }else{
				   canClick=false;
				   // Ids start at 1, so the correct word's view is found at index id-1 to show the
				   // right answer.
				   textviews.get(Integer.parseInt(words[5])-1).setBackgroundResource(R.drawable.right_bg);
				   temp.setBackgroundResource(R.drawable.error_bg);
				   play(soundPoolMap.get(4), 0);
				   // Both branches wait one second with the answer shown, then message 2 loads the
				   // next set.
				   handler.sendEmptyMessageDelayed(2, 1000);
			   }
			}else{
			
		    play(soundPoolMap.get(4), 0);
		    
			}
			
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// width must be read before initGame, because the score and gate views are placed from it.
		setContentView(R.layout.game_one);
		gameView=(AbsoluteLayout) findViewById(R.id.anima_layout);
		text_zh=(TextView) findViewById(R.id.game_text_zh);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		width = dm.widthPixels;
		hight=dm.heightPixels;
		
		Log.e("Width/Hight", width+"/"+hight);
		adapter=new DatabaseAdapter(this);
		adapter.open();
		initSound(); 
		initGame();
		setsentence(num_words);
		// Starts the looping background track after a one-second delay; the game does not fall
		// until Start is pressed.
		handler.sendEmptyMessageDelayed(1, 1000);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(!MyUtil.isShowAd){
			findViewById(R.id.ad).setVisibility(View.GONE);
		}
		soundPool.resume(playID);
		// onPause drops the pending tick, so a running game starts falling again here.
		if(isRunning) handler.sleep(sleepTime);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Only the tick is dropped; pending message 1 or 2 still run while paused.
		handler.removeMessages(0);
		soundPool.pause(playID);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.stop(playID);
		soundPool.release();
		handler.removeMessages(0);
	}
	
	public void setsentence(int num) {
		
		if (num_do < num_total) {
			// Index 0–3 are the falling words and index 4 is the meaning shown at the top.
			words=adapter.getDataForGame(3, 6);
			Log.e("words==>", words.toString());
			num_do++;
			
			
			x = new int[num];
			y = new int[num];
			// 100 is never one of the drawn heights (0, -50, -100, -150), so the first word's
			// height is free; each later word is redrawn until it differs from the word before it.
			int temp=100;
			Random rand=new Random();
			for (int i = 0; i < num; i++) {
				textviews.get(i).setText(words[i]);
				textviews.get(i).setTextColor(color[rand.nextInt(8)]);
				textviews.get(i).setBackgroundColor(Color.TRANSPARENT);
				textviews.get(i).setTextSize((rand.nextInt(5)+20));
				// With width 480 and four words, x is 0, 120, 240, 360; the last is moved left by
				// 480/8=60 to 300 so it fits on screen.
				x[i] = ( width*i )/ num;
				y[i] =rand.nextInt(4)*-50;
				while(y[i]==temp){
					y[i] =rand.nextInt(4)*-50;
				}
				temp=y[i];
			}
			
			x[num - 1] -=(width)/(num*2);
			total.setText(num_do+"/"+num_total);
			score.setText(num_right+"/"+num_do);
			gate.setText("第"+(stage+1)+"关");
			text_zh.setText(words[4]);
			canClick=true;
		} else  {
		    isRunning=false;
			// Passing needs more than 70% of the whole set: 11/15 ≈ 0.733 passes with a score of
			// 73, while 10/15 fails.
			if((float)num_right/(float)num_total>0.7){
				
				Toast.makeText(GameOne.this, "恭喜，您的得分为：" +(int)((float)num_right/(float)num_total*100)+ "\n获得"+(stage+1)+"个游戏币奖励。", Toast.LENGTH_LONG).show();
				MainActivity.game_gold+=(stage+1);
				MainActivity.total_game_gold+=(stage+1);
				bu_start.setText("下一关");
				play(soundPoolMap.get(1), 0);
			}else{
				Toast.makeText(GameOne.this, "您的得分为：" +(int)((float)num_right/(float)num_total*100)+ "\n闯关失败，请再接再厉。", Toast.LENGTH_LONG).show();
				bu_start.setText("重玩");
				play(soundPoolMap.get(2), 0);
			}
			// Clears the word views and leaves only the three counters.
			gameView.removeAllViews();
			gameView.addView(total);
			gameView.addView(score);
			gameView.addView(gate);
			
			
			
			
		}
	}

	/**
	 * One tick moves every word down by speed pixels and redraws; once any word passes the screen
	 * bottom, the set ends and the next one loads, unless an answer is showing: message 2 loads it.
	 */
	public void update() {
		 if(isRunning){
			gameView.removeAllViews();
			score.setText(num_right+"/"+num_do);
			gameView.addView(total);
			gameView.addView(score);
			gameView.addView(gate);
			for (int i = 0; i < textviews.size(); i++) {
				
				y[i] += speed;
				
			    textviews.get(i).setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,x[i], y[i]));
			    gameView.addView(textviews.get(i));
			    // canClick is false while an answer is showing, so falling past the bottom then
			    // loads nothing; message 2 does it instead.
			    if(  y[i] >hight && canClick){
			     setsentence(num_words);	
			     handler.sleep(sleepTime);
			     return;
			     }
			}
			handler.sleep(sleepTime);
		 }
		
		
		
	}
	
	public void initGame(){
		
		total=new TextView(this);
		score=new TextView(this); 
		gate=new TextView(this); 
		total.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 20,0));
		score.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, width-60,0));
		gate.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,width/2-25,0));
		gameView.addView(total);
		gameView.addView(score);
		gameView.addView(gate);
		
		
		textviews=new ArrayList<TextView>();
		// Views are made once and reused for every set; only their text, style and position
		// change.
		for(int i=0;i<num_words;i++){
			sentence_1=new TextView(this);
			sentence_1.setId(i+1);
			sentence_1.setOnClickListener(wordsListener);
			textviews.add(sentence_1);
		}
		
		bu_start=(Button) findViewById(R.id.game_bu_start);
		bu_quit=(Button) findViewById(R.id.game_bu_quit);
		
		bu_start.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				  // Toggles first; the replay and next-level labels then force running on,
				  // whatever the toggle gave.
				  isRunning=!isRunning;
				  if(bu_start.getText().equals("重玩")){
				  num_do=0;
				  num_right=0;
				  isRunning=true;
				  setsentence(num_words);
				 }else if(bu_start.getText().equals("下一关")){
					 num_do=0;
					 // Each new level adds five words and one pixel per tick: stage 1 has 20 words
					 // falling at speed 5.
					 num_total+=5;
					 num_right=0;
					 stage+=1;
					 isRunning=true;
					 speed+=step;
					 setsentence(num_words);
				 }
				  
				 if(isRunning) {
					 bu_start.setText("暂停");
					 soundPool.resume(playID);
				 }else{
					 bu_start.setText("开始");
					 soundPool.pause(playID);
				 }
						
				 // Restarts the tick chain when running; when paused, update does nothing and no
				 // new tick is queued.
				 update();
			}
		});
		
		bu_quit.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				finish();
				
			}
		});
	}

	
	class Refresh extends Handler {
       
		@Override
		public void handleMessage(Message msg) {
		
			super.handleMessage(msg);
		
             if(msg.what==0){
            	 update();
            }else if(msg.what==1){
            	
            	playID=play(soundPoolMap.get(0), -1);
            }else if(msg.what==2){
            	setsentence(num_words);	
            }
		}
		
		/**
		 * Clearing pending ticks first keeps at most one tick queued, so repeated calls never
		 * speed up the fall.
		 */
		public void sleep(long time) {
            removeMessages(0);
			
			sendEmptyMessageDelayed(0, time);
		}
	
	}
	/**
	 * Made while the activity is constructed, so its messages run on that thread, where views may
	 * be changed.
	 */
	Refresh handler = new Refresh();
	
	
	 
}
