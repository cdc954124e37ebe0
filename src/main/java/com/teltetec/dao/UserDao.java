/*
 * Stores a saved login in table t_user, using the columns phone, password and usermark, and maps a
 * row to a User and back. The constructor opens read and write handles that stay open until close;
 * no method can be used after close.
 */
package com.teltetec.dao;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltetec.entity.User;

public class UserDao {
    public Activity activity;
    private DatabaseConnection dc;
    private SQLiteDatabase read, write;
    
    public UserDao(Activity activity) {
        this.activity = activity;
        this.dc = new DatabaseConnection(activity);
        this.read = dc.getReadableDatabase();
        this.write = dc.getWritableDatabase();
    }
    
    public User find() {
        User user = null;
        Cursor cursor = read.query("t_user", new String[] { "phone", "password", "usermark" }, null, null, null,
                null, null);
        // Only the first row of an unordered query is read, so if insert runs without a del first,
        // which stored row comes back is not fixed here.
        if (cursor.moveToNext()) {
            String phone = cursor.getString(cursor.getColumnIndex("phone"));
            String password = cursor.getString(cursor.getColumnIndex("password"));
            Integer usermark = cursor.getInt(cursor.getColumnIndex("usermark"));
            user = new User();
            user.setPhone(phone);
            user.setPwd(password);
            user.setMark(usermark);
        }
        cursor.close();
        return user;
    }
    
    public void insert(User user) {
        ContentValues values = new ContentValues();
        values.put("phone", user.getPhone());
        values.put("password", user.getPwd());
        values.put("usermark", user.getMark());
        write.insert("t_user",null,values);
        
    }
    
    public void del() {
        // A null where-clause deletes every row.
        write.delete("t_user", null, null);
    }
    
    public void close(){
        read.close();
        write.close();
        dc.close();
    }
}
