/*
 * Keeps a login marker in table t_sys_login: find reports whether any row exists, insert adds a
 * row stamped with the current time, and del clears the table. Both database handles open in the
 * constructor and stay open until close, which must be the last call.
 */
package com.teltetec.dao;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

public class SysDao {
    public Activity activity;
    private DatabaseConnection dc;
    private SQLiteDatabase read, write;
    
    public SysDao(Activity activity) {
        this.activity = activity;
        this.dc = new DatabaseConnection(activity);
        this.read = dc.getReadableDatabase();
        this.write = dc.getWritableDatabase();
    }
    
    public boolean find() {
        boolean isExist = false;
        Cursor cursor = read.query("t_sys_login", null, null, null, null, null, null);
        if (cursor.moveToNext()) {
            isExist = true;
        }
        cursor.close();
        return isExist;
    }
    
    public void insert() {
        ContentValues values = new ContentValues();
        // The time is stored as epoch milliseconds converted to text.
        values.put("login_time", new Date().getTime() + "");
        write.insert("t_sys_login", null, values);
        
    }
    
    public void del() {
        write.delete("t_sys_login", null, null);
    }
    
    
    public void close(){
        read.close();
        write.close();
        dc.close();
    }
}
