/*
 * Wraps one SQLite database of numbered text tables (mytable_1, mytable_2, and so on), each
 * holding rows of an integer id and a string, and serves their rows to the app's screens. open()
 * must be called before any other method, because every query goes through the static connection
 * that open() sets up. That connection is shared by all instances and opened only once. Several
 * reading methods write the id of the row they return into MainActivity.id, and getNext() reads
 * that id back to step from it, so reading and stepping share a position held in MainActivity.
 */
package cn.zenlatec.learningandliving;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatabaseAdapter {
	
	private static final String DATABASE_NAME = "sentence";
	private static final String DATABASE_TABLE = "mytable_";
	private static final int DATABASE_VERSION = 6;
	
	private DatabaseHelper dbHelper;
	/**
	 * Static, so every adapter shares the one connection; it is never reset here, since close()
	 * does nothing.
	 */
	private static SQLiteDatabase db=null;
	
	private Context context = null;
	
	public DatabaseAdapter(Context ctx) {
		this.context = ctx;	
	}
	
	/**
	 * Builds a new helper on each call but opens the database only on the first call; later calls
	 * reuse the static connection. Returns this so the call can be chained.
	 */
	public DatabaseAdapter open() throws SQLException {
		dbHelper = new DatabaseHelper(context);
	
		if(db == null) {
			db = dbHelper.getWritableDatabase();
		}
		
		db.setLockingEnabled(true);
			
		return this;
	}
	
	public SQLiteDatabase getDB() {
		return db;
	}
	public void close() {
	}
	
	
	/**
	 * Builds the CREATE statement for table number flag; for example, flag 3 gives mytable_3 with
	 * an integer primary key id and a non-null string column.
	 */
	public static String getTable(int flag) {
		return "create table " + DATABASE_TABLE + flag +
		"(id INTEGER PRIMARY KEY ,string TEXT NOT NULL)";
	}
	
	/**
	 * Drops table flag if it is present and recreates it empty, so all its rows are lost.
	 */
	public void makeTable(int flag) {	
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE + flag);
		
		db.execSQL(getTable(flag));
	}
	
	/**
	 * Writes each row as "id. text" with CRLF line ends, turning newlines inside the text into
	 * CRLF as well, and returns the number of rows written. The cursor is closed even if a write
	 * throws; the caller owns and closes the writer.
	 */
	public int backUp(int flag_table, BufferedWriter pw) throws IOException {
		Cursor cur=db.rawQuery("SELECT id,string FROM "+DATABASE_TABLE + flag_table, null);
		cur.moveToFirst();
		int count=0;
		
		try {
			while(!cur.isAfterLast()) {
				pw.write(cur.getInt(0)+". "+cur.getString(1).replace("\n", "\r\n")+"\r\n");
				count++;
				cur.moveToNext();
			}
		} finally {
			cur.close();	
		}
				
		return count;
	}
	
	/**
	 * Looks up one row by id. On a hit it records id in MainActivity.id. On a miss it leaves
	 * MainActivity.id unchanged and returns a fixed message instead of row text.
	 */
	public String getOne(int flag, int id) {
		Cursor cur = db.query(DATABASE_TABLE + flag, new String[]{"string"},
				"id=" + id, null, null, null, null);
		
		String s;
		if(cur.getCount() != 0) {
			cur.moveToFirst();
			MainActivity.id = id;
			s = cur.getString(0);
			
			cur.close();
		}
		else{
			cur.close();
			s = "该数据不存在或已被您刚刚删除，请点换一句得到另一条数据。";
		}
		return s;
	} 
	

	/**
	 * Returns the first row in query order and records its id; on an empty table it sets
	 * MainActivity.id to 0 and returns a fixed message.
	 */
	public String getFirstOne(int flag) {
		Cursor cur = db.query(DATABASE_TABLE + flag, new String[]{"id", "string"},
				null, null, null, null, null);
		String s=null;
		if(cur.getCount() != 0) {
			cur.moveToFirst();
			MainActivity.id = cur.getInt(0);
			s = cur.getString(1);
			cur.close();
			
		}
		else {
			cur.close();
			MainActivity.id = 0;
			s = "该数据库中没有数据，如果这是您第一次使用，则请先点击这里进入程序进行程序初始化。";
		}
		return s;
	}
	
	public String randGet(int flag) {
		Cursor mcursor = db.query(DATABASE_TABLE + flag, new String[]{"id","string"},
				null, null, null, null, null);
		if(mcursor!=null){
			int count=mcursor.getCount();
			if(count!=0){	
				int ranInt;
					
				// Picks a row position uniformly from 0 to count-1 (with 4 rows, positions 0 to
				// 3), and the id of that row is then recorded.
				ranInt=new Random().nextInt(count);
			
				mcursor.moveToPosition(ranInt);
				String s=mcursor.getString(1);
				MainActivity.id=mcursor.getInt(0);
				mcursor.close();
				return s;
			}
		}
		
		if(mcursor != null) {
			mcursor.close();	
		}
		MainActivity.id = 0;
		return "该数据库中没有数据，如果这是您第一次使用，则请先点击这里进入程序进行程序初始化。";
	}
	
	/**
	 * Returns num texts drawn independently at random, so the same row can appear more than once;
	 * on an empty table every slot holds "No data". MainActivity.id is not touched.
	 */
	public String[] getDataforRememberWords(int table_flag, int num) {
		Cursor mcursor = db.query(DATABASE_TABLE+table_flag, new String[]{"id","string"},
				null, null, null, null, null);
		int count;
		int ranInt;
		String[] s=new String[num];

		count=mcursor.getCount();
		if(mcursor!=null&&count!=0){	
			
			Random random=new Random();
			
			for(int i=0;i<num;i++){
				ranInt=random.nextInt(count);		
				mcursor.moveToPosition(ranInt);
				s[i]=mcursor.getString(1);
			}	
			mcursor.close();
		
			return s;
		}
		
		mcursor.close();	
	
		for(int i=0;i<num;i++){
			s[i]="No data";
		}
		return s;
	}
	
	/**
	 * Slots 0 to num-3 hold the p group from num-2 consecutive rows, starting at a random row and
	 * moving forward with getNext. Slot num-2 holds the text after the p_1 match in the row at
	 * index which, and slot num-1 holds which+1 as a string. For example, num 6 puts 4 rows in
	 * slots 0 to 3, and slot 5 holds "1" to "4". num must be at least 3, because nextInt needs a
	 * positive bound. On an empty table only slot num-1 is set.
	 */
	public String[] getDataForGame(int table_flag, int num) {
		String[] words=new String[num];
		int temp_id=MainActivity.id;
		Pattern p=Pattern.compile("(\\s*[A-Za-z0-9]+\\s*[^/])+");
		Pattern p_1=Pattern.compile("\\s*.*\\."); 
		Matcher m;
		String s;
    	Random r=new Random();
    	
    	int which=r.nextInt(num-2);
    	words[num-1]=""+(which+1);
    
    	if(isEmpty(table_flag)==false){
    		s=randGet(table_flag);
    		m=p.matcher(s);
    		if(m.find()){
    			words[0]=m.group(1);
    			if(which==0){
    				m=p_1.matcher(s);
    				if(m.find()){
    					words[num-2]=s.substring(m.group().length());
    				}
    			}
    		}
    		else{
    			words[0]="No data";
    		}
    		for(int i=1;i<num-2;i++){	
    			s=getNext(table_flag, 1);
    			m=p.matcher(s);
        		if(m.find()){
        			words[i]=m.group(1);
        			if(which==i){
        				m=p_1.matcher(s);
        				if(m.find()){
        					words[num-2]=s.substring(m.group().length());
        				}
        			}
        		}
        		else{
        			words[i]="No data";
        		}
    		}
    		// randGet and getNext overwrite MainActivity.id, so the caller's position is put back
    		// before returning.
    		MainActivity.id=temp_id;
    		
    		return words;
    	}
		return words;
	}
	
	/**
	 * Finds the row whose id equals MainActivity.id (position 0 if none matches), moves by
	 * front_next with wrapping at both ends, then records and returns the new row. With 5 rows and
	 * front_next 1, position 4 wraps to 0; with front_next -1, position 0 wraps to 4.
	 */
	public String getNext(int flag,int front_next) { 
		int count;
		int position=0;
		String mstring = "select id,string from "+DATABASE_TABLE+flag;
		Cursor cur=db.rawQuery(mstring, null);
		count=cur.getCount();
		cur.moveToFirst();
		if(count!=0){
			while(!cur.isAfterLast()){
				if(cur.getInt(0)==MainActivity.id){
					position=cur.getPosition();
					break;
				}
				cur.moveToNext();
			}
			
			if(position+front_next==count){
				position=-1;
			}
			else if(position+front_next==-1){
				position=count;
			}
			cur.moveToPosition(position+front_next);
			String s=cur.getString(1);
			MainActivity.id=cur.getInt(0);
			cur.close();	
			return s;
		}
		cur.close();	
		return "该数据库中没有数据，如果这是您第一次使用，则请先点击这里进入程序进行程序初始化。";	
	}
	
	/**
	 * Inserts one text without an id, so SQLite assigns it; returns the new row id, or -1 if the
	 * insert fails.
	 */
	public long addNew(int flag,String sentence) {
		ContentValues args = new ContentValues();
		args.put("string", sentence);
		return db.insert(DATABASE_TABLE +flag, null, args);
	}

	
	public boolean isEmpty(int flag) {
		Cursor c = db.query(DATABASE_TABLE + flag, new String[]{"string"},
				null, null, null, null, null);
		if(c.getCount() == 0) {
			c.close();
			return true;
		}
		c.close();
		return false;
	}
	
	/**
	 * True only when at least one row with that id was removed.
	 */
	public boolean delete(int flag,int id) {
		return db.delete(DATABASE_TABLE + flag,
				"id=" + id, null) > 0;
	}
	
	public int deleteAll(int flag)
	{	
		return db.delete(DATABASE_TABLE + flag, null, null);
	}
	
	
	private static class DatabaseHelper extends SQLiteOpenHelper{
		private Context c;
		
		public DatabaseHelper(Context context) {
			
			super(context, DATABASE_NAME + ".db", null, DATABASE_VERSION);	
			c = context;
		}
		
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			
			// A new database gets ten tables, numbered 1 to 10.
			for(int i = 1;i <= 10;i++) {
				db.execSQL(getTable(i));
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int old_version, int new_version) {
			
			// An upgrade drops and recreates only tables 1 to 7, so their rows are not carried
			// over.
			for(int i = 1;i <= 7;i++) {
				db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE + i);
			}
			System.out.println("Database update");
			for(int i = 1;i <= 7;i++) {
				db.execSQL(getTable(i));
			}
			/** update setting */
		
			MainActivity.getPrefer(c);
		
    	
        	// Preferences are first loaded into MainActivity. Then the first seven table names and
        	// the coin and time counters are overwritten, and the result is saved with setPrefer.
        	MainActivity.database_name[0] = "实用英语";
        	MainActivity.database_name[1] = "生活小提示";
        	MainActivity.database_name[2] = "英语四级单词";
        	MainActivity.database_name[3] = "实用日语";
        	MainActivity.database_name[4] = "唐诗宋词";
        	MainActivity.database_name[5] = "中外格言警句";
        	MainActivity.database_name[6] = "我的便签";
       
        	MainActivity.learn_gold = 10;
        	MainActivity.learn_time = 0;
        	MainActivity.game_gold = 0;
        	MainActivity.total_game_gold = 0;
        	MainActivity.total_learn_time = 0;
        
        	MainActivity.setPrefer(c);
			
		}
	}
	
	
}
