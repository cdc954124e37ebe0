/*
 * Two-step picker. show lists provinces in a dialog, and picking one opens a second dialog with
 * that province's cities. The final choice is written to the given EditText as province,city.
 * Nothing is written if either dialog is dismissed, and the field's earlier text stays.
 */
package com.teltetec.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.teltetec.service.CityJSONParseService;

/**
 * 选择省份、城市，结果以“省份,城市”写入输入框
 */
public class CitySelectFunction {
	private Activity activity;
	private CityJSONParseService cityService;

	public CitySelectFunction(Activity activity) {
		this.activity = activity;
		cityService = new CityJSONParseService(activity);
	}

	/**
	 * 先选省份，再选该省的城市
	 * @param edit 写入结果的输入框
	 */
	public void show(final EditText edit) {
		final String[] provinces = cityService.getProvinceToStrs(cityService.getProvince());
		new AlertDialog.Builder(activity).setTitle("选择省份")
				.setItems(provinces, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						final String province = provinces[which];
						// Cities are looked up by the province's list index, so getCitys must use
						// the same order as getProvinceToStrs.
						final String[] citys = cityService.getCitys(which);
						new AlertDialog.Builder(activity).setTitle(province)
								.setItems(citys, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										edit.setText(province + "," + citys[which]);
									}
								}).show();
					}
				}).show();
	}
}
