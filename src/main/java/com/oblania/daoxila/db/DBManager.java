/*
 * Opens the city database and builds it on first use. When the database file is missing, it
 * creates table T_City and fills it from the comma-separated asset china_city.csv inside one
 * transaction. The constructor must run before openDateBase because it sets the static DB_PATH,
 * and closeDatabase releases whatever openDateBase opened.
 */
package com.oblania.daoxila.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 城市数据库 china_city_db.db：第一次打开时由 assets/china_city.csv（城市名,首字母）建表 T_City(CityName, NameSort)
 */
public class DBManager {
	private static final String DB_NAME = "china_city_db.db";
	/** 数据库所在目录（应用的 databases 目录） */
	public static String DB_PATH;
	private Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
		// Parent directory of the path Android uses for this database name; it is static, so the
		// last constructed instance sets it for all of them.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent();
	}

	public void openDateBase() {
		File file = new File(DB_PATH, DB_NAME);
		// An existing file is opened as is, with no check of its contents.
		if (file.exists()) {
			database = SQLiteDatabase.openOrCreateDatabase(file, null);
			return;
		}
		file.getParentFile().mkdirs();
		database = SQLiteDatabase.openOrCreateDatabase(file, null);
		database.execSQL("CREATE TABLE T_City (CityName TEXT, NameSort TEXT)");
		database.beginTransaction();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("china_city.csv"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] row = line.split(",");
				// Only lines with exactly two fields are inserted: "A,B" gives two fields, while
				// "A," gives one because split drops trailing empty strings, so that line is
				// skipped.
				if (row.length == 2) {
					database.execSQL("INSERT INTO T_City (CityName, NameSort) VALUES (?, ?)", row);
				}
			}
			reader.close();
			// Without this call, endTransaction rolls back every insert, which is what happens
			// when reading the asset throws.
			database.setTransactionSuccessful();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}
}
