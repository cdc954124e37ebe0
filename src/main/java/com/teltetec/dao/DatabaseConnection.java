/*
 * SQLiteOpenHelper for the app's local database. onCreate builds both tables the first time the
 * file is opened. onUpgrade does nothing, so raising DB_VERSION leaves existing tables and rows
 * unchanged.
 */
package com.teltetec.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：t_sys_login 记录首次启动，t_user 记住登录的用户
 */
public class DatabaseConnection extends SQLiteOpenHelper {

	private static final String DB_NAME = "teltetec.db";
	private static final int DB_VERSION = 1;

	public DatabaseConnection(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table t_sys_login (login_time text)");
		db.execSQL("create table t_user (phone text, password text, usermark integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
