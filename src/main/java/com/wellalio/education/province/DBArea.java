/*
 * Reads province, city and zone lists from a bundled SQLite database. On first use the database
 * file is copied out of the app assets into the app's data directory, and later opens reuse that
 * copy. Each public query opens the database and reads every matching row into DBAreaItem objects
 * or name strings. It then closes the cursor and the database and returns the list, so callers
 * need no separate open or close. The database field is shared state that each query overwrites on
 * open.
 */
package com.wellalio.education.province;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DBArea {

	/**
	 * Set by openDatabase and closed by closeDatabase; it is null when the last open failed.
	 */
	private SQLiteDatabase database;
	private Context context;
	private String dbPath;
	private String packageName;
	private final int BUFFER_SIZE = 1024;
	public static final String DB_NAME = "china_province_city_zone";// 保存的数据库文件名
	private File file = null;

	public DBArea(Context context) {
		this.context = context;
		packageName = context.getPackageName();
		// The app's own data directory: /data/data/<package> on a device.
		dbPath = context.getApplicationInfo().dataDir;
	}

	/**
	 * Each getArea method calls this itself. The asset copy only happens when dbPath/DB_NAME does
	 * not exist yet.
	 */
	public void openDatabase() {
		this.database = this.openDatabase(dbPath +"/"+ DB_NAME);
	}

	public SQLiteDatabase getDatabase() {
		return this.database;
	}

	/**
	 * On any exception it prints the stack trace and returns null.
	 */
	private SQLiteDatabase openDatabase(String dbfile) {

		try {
			Log.e("cc", "open and return");
			file = new File(dbfile);
			if (!file.exists()) {
				// 从 assets 复制数据库文件
				InputStream is = context.getAssets().open(DB_NAME);
				
				// The data is copied into a .tmp file and then renamed. A copy cut short never
				// sits under the final name, so the next call repeats the copy instead of opening
				// a partial file.
				File tmp = new File(dbfile + ".tmp");
				FileOutputStream fos = new FileOutputStream(tmp);
				byte[] buf = new byte[BUFFER_SIZE];
				int len = 0;
				// read returns -1 at end of stream, which ends the loop; each chunk is at most
				// BUFFER_SIZE bytes.
				while ((len = is.read(buf)) > 0) {
					fos.write(buf, 0, len);
					fos.flush();
				}

				fos.close();
				is.close();
				// renameTo reports failure only by returning false, so that is turned into an
				// IOException to reach the catch below.
				if (!tmp.renameTo(file)) {
					throw new IOException("Could not rename " + tmp);
				}
			}
			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);// 打开数据库
			return database;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}

	/**
	 * ProSort becomes each item's code and ProName its name. If anything throws, the stack trace
	 * is printed and the rows read so far are returned.
	 */
	public List<DBAreaItem> getArea1s() {
		List<DBAreaItem> items = new ArrayList<DBAreaItem>();
		Cursor cursor = null;
		try {
			openDatabase();
			cursor = database.rawQuery("select * from T_Province", null);
		    cursor.moveToFirst();
			// The loop stops once the cursor sits on the last row, so the statements after the
			// loop read that row. With 3 rows, the loop adds rows 1 and 2 and the trailing block
			// adds row 3.
			while (!cursor.isLast()) {
				String pcode = cursor.getString(cursor.getColumnIndex("ProSort"));
				String name = cursor.getString(cursor.getColumnIndex("ProName"));
				DBAreaItem item = new DBAreaItem();
				item.setName(name);
				item.setPcode(pcode);
		    	items.add(item);
				cursor.moveToNext();
			}
				String pcode = cursor.getString(cursor.getColumnIndex("ProSort"));
				String name = cursor.getString(cursor.getColumnIndex("ProName"));
				DBAreaItem item = new DBAreaItem();
				item.setName(name);
				item.setPcode(pcode);
		    	items.add(item);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Runs after the finally block and closes the database this query opened.
		closeDatabase();
		return items;
	}

	/**
	 * pcode is matched against T_City.ProID, and each item's code comes from CitySort.
	 */
	public List<DBAreaItem> getArea2s(String pcode) {
		List<DBAreaItem> items = new ArrayList<DBAreaItem>();
		Cursor cursor = null;
		try {
			openDatabase();
			String sql = "select * from T_City where ProID=?";
			cursor = database.rawQuery(sql, new String[]{String.valueOf(pcode)});
			cursor.moveToFirst();
			// Uses the same last-row handling as getArea1s.
			while (!cursor.isLast()) {
				String cpcode = cursor.getString(cursor.getColumnIndex("CitySort"));
				String cname= cursor.getString(cursor.getColumnIndex("CityName"));
				DBAreaItem item = new DBAreaItem();
				item.setName(cname);
				item.setPcode(cpcode);
		    	items.add(item);
				cursor.moveToNext();
			}
				String pcode1 = cursor.getString(cursor.getColumnIndex("CitySort"));
				String name1 = cursor.getString(cursor.getColumnIndex("CityName"));
				DBAreaItem item1 = new DBAreaItem();
				item1.setName(name1);
				item1.setPcode(pcode1);
		    	items.add(item1);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		closeDatabase();
		return items;
	}
	
	/**
	 * pcode is matched against T_Zone.CityID; ZoneID becomes each item's code and ZoneName its
	 * name.
	 */
	public List<DBAreaItem> getArea3s(String pcode) {
		List<DBAreaItem> items = new ArrayList<DBAreaItem>();
		Cursor cursor = null;
		try {
			openDatabase();
			String sql = "select * from T_Zone where CityID=?";
			cursor = database.rawQuery(sql, new String[]{String.valueOf(pcode)});
			cursor.moveToFirst();
			while (!cursor.isLast()) {
				String zpcode = cursor.getString(cursor.getColumnIndex("ZoneID"));
				String zname= cursor.getString(cursor.getColumnIndex("ZoneName"));
				DBAreaItem item = new DBAreaItem();
				item.setName(zname);
				item.setPcode(zpcode);
		    	items.add(item);
				cursor.moveToNext();
			}
				String pcode1 = cursor.getString(cursor.getColumnIndex("ZoneID"));
				String name1 = cursor.getString(cursor.getColumnIndex("ZoneName"));
				DBAreaItem item1 = new DBAreaItem();
				item1.setName(name1);
				item1.setPcode(pcode1);
		    	items.add(item1);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		closeDatabase();
		return items;
	}
	/**
	 * Returns the CityName of every T_City row, across all provinces.
	 */
	public List<String> getArea2Names() {
		List<String> items = new ArrayList<String>();
		Cursor cursor = null;
		try {
			openDatabase();
			cursor = database.rawQuery("select * from T_City", null);
		    cursor.moveToFirst();
			while (!cursor.isLast()) {
				String name= cursor.getString(cursor.getColumnIndex("CityName"));
		    	items.add(name);
				cursor.moveToNext();
			}
				String name= cursor.getString(cursor.getColumnIndex("CityName"));
		    	items.add(name);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		closeDatabase();
		return items;
	}
}
