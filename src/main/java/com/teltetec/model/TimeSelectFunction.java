/*
 * Date and time pickers that write their result into an EditText. show chains a DatePickerDialog
 * into a TimePickerDialog, while showDate uses only the date dialog. Both start at the current
 * time and build the date part with formatDate, so the output is always zero-padded.
 */
package com.teltetec.model;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 选择日期、时间并写入输入框
 */
public class TimeSelectFunction {
	private Activity activity;

	public TimeSelectFunction(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 选择日期和时间，格式 yyyy-MM-dd HH:mm:ss
	 * @param edit
	 */
	public void show(final EditText edit) {
		// c is captured once when show starts, and the inner time dialog reuses it for its
		// starting hour and minute.
		final Calendar c = Calendar.getInstance();
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int month, int day) {
				final String date = formatDate(year, month, day);
				new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hour, int minute) {
						// Seconds are always 00 because the picker has none, e.g. 9:05 becomes
						// 09:05:00.
						edit.setText(date + " " + String.format("%02d:%02d:00", hour, minute));
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * 选择日期，格式 yyyy-MM-dd
	 * @param edit
	 */
	public void showDate(final EditText edit) {
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int month, int day) {
				edit.setText(formatDate(year, month, day));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	// month 从0开始
	private String formatDate(int year, int month, int day) {
		// The month is shifted by one and padded, e.g. month 11 and day 3 become 12 and 03.
		return String.format("%04d-%02d-%02d", year, month + 1, day);
	}
}
