/*
 * Sends message requests: opening one message, and paged lists of all, unread or read messages.
 * Each list method appends userId, paging values and a csign filter to its endpoint's query string
 * and queues a StringRequest tagged BaseListActivity.WHAT_LOADDATA. The four-argument searchMsg
 * picks one of them from a flag.
 */
package com.teltetec.service;

import android.app.Activity;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.teltetec.R;
import com.teltetec.activity.my.MessageActivity;
import com.teltetec.common.activity.BaseListActivity;
import com.teltetec.common.service.BaseHttpService;
import com.teltetec.entity.SysMessage;

/**
 * 消息服务层
 */
public class MessageService extends BaseHttpService<SysMessage> {

	private RequestQueue queue;
	/**
	 * Holds the last URL built; every method overwrites it before building its request.
	 */
	private String url;

	public MessageService(Activity activity, Handler handler, RequestQueue queue) {
		super(activity, handler);
		this.queue = queue;
	}

	/**
	 * 打开消息
	 * @param msgid
	 * @param userId
	 */
	public void openMsg(int msgid, int userId){
		url = zdBaseURL + activity.getString(R.string.url_search_msg_info);
		url += "?userId=" + userId + "&id=" + msgid;
		// Uses the base class's no-result helper with a null parameter map, tagged
		// MessageActivity.WHAT_OPEN.
		StringRequest sr=super.sendVolleyURLNotResult(url, null, MessageActivity.WHAT_OPEN);
		queue.add(sr);
	}
	public void searchMsg(int userId, int pageNo, int pageSize){
		url = zdBaseURL + activity.getString(R.string.url_search_msg);
		// csign=all selects the unfiltered list; the unread and read variants differ only in their
		// endpoint resource and csign value.
		url += "?userId=" + userId + "&pageNum=" + pageNo + "&pageCount=" + pageSize+"&csign=all";
		StringRequest sr=super.sendVolleyURLByPagin(url, BaseListActivity.WHAT_LOADDATA);
		queue.add(sr);
	}
	public void searchUnMsg(int userId, int pageNo, int pageSize){
		url = zdBaseURL + activity.getString(R.string.url_search_un_msg);
		url += "?userId=" + userId + "&pageNum=" + pageNo + "&pageCount=" + pageSize+"&csign=unread";
		StringRequest sr=super.sendVolleyURLByPagin(url, BaseListActivity.WHAT_LOADDATA);
		queue.add(sr);
	}
	public void searchOpenMsg(int userId, int pageNo, int pageSize){
		url = zdBaseURL + activity.getString(R.string.url_search_open_msg);
		url += "?userId=" + userId + "&pageNum=" + pageNo + "&pageCount=" + pageSize+"&csign=read";
		StringRequest sr=super.sendVolleyURLByPagin(url, BaseListActivity.WHAT_LOADDATA);
		queue.add(sr);
	}
	/**
	 * 查询消息
	 * @param flag 消息标记：所有-0，未读-1，已读-2
	 */
	public void searchMsg(int userId, int flag, int pageNo, int pageSize){
		// Example: flag 1 calls searchUnMsg and sends csign=unread. A flag outside 0 to 2 sends no
		// request.
		switch (flag) {
		case 0:
			searchMsg(userId, pageNo, pageSize);
			break;
		case 1:
			searchUnMsg(userId, pageNo, pageSize);
			break;
		case 2:
			searchOpenMsg(userId, pageNo, pageSize);
			break;
		default:
			break;
		}
	}

	@Override
	protected Class<SysMessage> getClassType() {
		return SysMessage.class;
	}


}
