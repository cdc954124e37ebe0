package com.teltetec.common.handler;

import android.app.Activity;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.util.Log;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * Html tag handler that only logs the href property of anchor tags and leaves the output text
 * unchanged.
 */
public class HtmlTagHandler implements Html.TagHandler{
	
	private Activity activity;
	private Handler handler;
	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		// Called for both the opening and closing of each tag, so an anchor is logged twice.
		if(tag.equals("a")){
			try {
				// If the XML reader rejects this property name, the SAX exception is printed and
				// parsing continues.
				Log.e("tag", xmlReader.getProperty("href")+"");
			} catch (SAXNotRecognizedException e) {
				e.printStackTrace();
			} catch (SAXNotSupportedException e) {
				e.printStackTrace();
			}
		}
	}
}
