/*
 * Html.ImageGetter that ignores the source and returns a new 100 by 100 light-grey ColorDrawable
 * for every image.
 */
package com.teltetec.common.handler;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * 正文中的图片不在主线程下载，先用一块浅灰的占位图显示
 */
public class SyImageGetter implements Html.ImageGetter {

	@Override
	public Drawable getDrawable(String source) {
		Drawable drawable = new ColorDrawable(Color.LTGRAY);
		// Without bounds the drawable would take up no space in the text.
		drawable.setBounds(0, 0, 100, 100);
		return drawable;
	}

}
