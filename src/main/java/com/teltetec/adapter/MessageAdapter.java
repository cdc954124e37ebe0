/*
 * Lists system messages with an opened or unopened icon, a title and a date, and shows the full
 * message in a dialog when a row is tapped. Each getView call inflates a new row, binds its views
 * through initWidget and attaches a click handler that keeps the row's message. A tap builds a new
 * dialog whose body is the message HTML with its anchor tags removed. For an unopened message, the
 * tap also asks the hosting MessageActivity's service to mark it opened for the current user.
 */
package com.teltetec.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltetec.R;
import com.teltetec.activity.my.MessageActivity;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.adapter.BaseAdapter;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.handler.HtmlTagHandler;
import com.teltetec.common.handler.SyImageGetter;
import com.teltetec.common.util.HtmlUtil;
import com.teltetec.common.util.TimeUtil;
import com.teltetec.entity.SysMessage;

import java.util.List;

/**
 * 消息列表适配器
 */
public class MessageAdapter extends BaseAdapter<MessageAdapter>  {
	private Activity  activity; // 所属Activity对象
	private List<Object> objs; // 消息对象数组
	private ImageView img; // 消息图标
	private TextView title; // 消息标题
	private TextView time; // 消息时间

	private HtmlUtil htmlUtil;

	public MessageAdapter(Activity activity, List<Object> objs) {
		super(activity, objs);
		this.activity = activity;
		this.objs = objs;
		htmlUtil = new HtmlUtil();
	}

	@Override
	public View getView(int position, View view) {
		 // Any failure while building the row is printed, and the view reached so far is returned:
		 // the new row, or the passed-in view if inflating failed.
		 try{
			view = LayoutInflater.from(activity).inflate(R.layout.item_message,null);
			super.initWidget(this, view);

			SysMessage msg = (SysMessage)objs.get(position);
			this.initWidgetInfo(msg);
			this.initWidgetListener(msg);

			view.setOnClickListener(new OnMessageClick(msg,img));
		}catch(Exception e){
			e.printStackTrace();
		}
		return view;
	}

	private void initWidgetInfo(SysMessage msg) {
		// The icon reflects isOpenFlag as it was when the row was built.
		this.img.setImageResource(msg.isOpenFlag()?R.drawable.msg_open:R.drawable.msg_noopen);
		this.title.setText(msg.getTitle());
		this.time.setText(TimeUtil.formatTime(msg.getCreateTime(),"yyyy-MM-dd"));
	}

	private void initWidgetListener(final SysMessage msg){
	}

	/**
	 * 消息点击事件
	 */
	private class OnMessageClick implements android.view.View.OnClickListener{
		private SysMessage msg;
		private Dialog dialog;
		private ImageView img;

		public OnMessageClick(SysMessage msg,ImageView img){
			this.msg = msg;
			this.img = img;
		}

		@Override
		public void onClick(View v) {
			// A new dialog and content view are created on every tap, so repeated taps build
			// separate dialogs.
			this.dialog = new Dialog(activity,R.style.FullHeightDialog);
			View view = LayoutInflater.from(activity).inflate(R.layout.dialog_my_message,null);
			initWidgetInfo(view);
			dialog.setContentView(view);
			dialog.show();

			// Only unopened messages are reported; the host must be a MessageActivity and
			// BaseActivity.user must be set, or the cast or the id lookup throws.
			if(!msg.isOpenFlag()){
				MessageActivity ma = (MessageActivity)activity;
				ma.service.openMsg(msg.getId(),BaseActivity.user.getId());
			}
		}

		private void initWidgetInfo(View view){
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView content = (TextView) view.findViewById(R.id.message);
			TextView time = (TextView) view.findViewById(R.id.time);
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.btns);

			title.setText(msg.getTitle());
			htmlUtil.packTag(msg.getMsgContent(),"a");
			// Anchor tags are removed before Html.fromHtml parses the content; images are resolved
			// by SyImageGetter, and tags Html does not handle itself go to HtmlTagHandler.
			content.setText(Html.fromHtml(htmlUtil.removeTag(msg.getMsgContent(),"a"),new SyImageGetter(),new HtmlTagHandler()));
			// The dialog shows the time down to the minute, while the list row shows only the day.
			time.setText(TimeUtil.formatTime(msg.getCreateTime(),"yyyy-MM-dd HH:mm"));
		}
	}

	@Override
	public Class<MessageAdapter> getClassType() {
		return MessageAdapter.class;   
	}

	@SyView(R.id.img)
	public void setImg(ImageView img) {
		this.img = img;
	}
	
	@SyView(R.id.title)
	public void setTitle(TextView title) {
		this.title = title;
	}
	
	@SyView(R.id.time)
	public void setTime(TextView time) {
		this.time = time;
	}
}
