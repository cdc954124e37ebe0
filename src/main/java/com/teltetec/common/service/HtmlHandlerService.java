/*
 * Turns an HTML string into native views. The utility extracts the elements for one tag name. A
 * caller-supplied ITagPackHandler builds a view for each element, and each view is appended to the
 * container in extraction order. TagFlagException is the checked error a handler throws to reject
 * an element.
 */
package com.teltetec.common.service;

import android.view.View;
import android.view.ViewGroup;

import com.teltetec.common.util.HtmlUtil;
import com.teltetec.common.vo.SyElement;

import java.util.List;

/**
 * html的解析		解析为按类型抽取解析树转化为原生的view
 */
public class HtmlHandlerService {
	
	private HtmlUtil htmlUtil = new HtmlUtil();
	
	public HtmlHandlerService(){}
	
	public void packHtmlHandler(String htmlStr,String tag,ITagPackHandler tagHandler,ViewGroup vessel){
		List<SyElement> tags = htmlUtil.packTag(htmlStr, tag);
		for(SyElement t : tags){
			try {
				// An element whose handler throws is skipped after printing, and the elements
				// after it are still added.
				vessel.addView(tagHandler.packTag(t));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 标签异常
	 */
	public class TagFlagException extends Exception {

		private static final long serialVersionUID = 1L;
		
		public TagFlagException(String msg) {
			super(msg);
		}
		
		@Override
		public String toString() {
			return "标签异常：" + super.toString();
		}
	}
	/**
	 * 标签包装处理接口
	 */
	public interface ITagPackHandler{
		
		public View packTag(SyElement ste) throws TagFlagException;
	}
	
	
}
