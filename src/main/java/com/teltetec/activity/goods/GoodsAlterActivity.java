/*
 * Form for adding a goods record or editing one, chosen by the boolean editFlag intent extra.
 * onCreate binds the widgets and creates GoodsService with this activity's handler. onResume then
 * wires the pickers and submit button and fills the fields, either from the inherited obj cast to
 * Goods or, when adding, from the sender data of the inherited user. Submitting runs the
 * annotation checks plus the spinner check, flattens the fields into a string map and hands it to
 * GoodsService.alert. The reply returns to the handler under WHAT_ALERT and, on success, closes
 * the screen with result code 1.
 */
package com.teltetec.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.util.TimeUtil;
import com.teltetec.entity.Goods;
import com.teltetec.model.CitySelectFunction;
import com.teltetec.model.TimeSelectFunction;
import com.teltetec.service.GoodsService;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.MaxLength;
import eu.inmite.android.lib.validations.form.annotations.MinLength;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.callback.SimpleErrorPopupCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsAlterActivity extends BaseActivity<GoodsAlterActivity>{
	//添加货物信息和修改货物信息
	public static final int WHAT_ALERT = 101;

	@NotEmpty(messageId=R.string.v_not_null)
	@MinLength(value=2, messageId=R.string.v_length_name)
	@MaxLength(value=10, messageId=R.string.v_length_name)
	private EditText fhname;
	
	/**
	 * Minimum and maximum are both 11, so a phone passes only at exactly 11 characters; 10 or 12
	 * both fail.
	 */
	@NotEmpty(messageId=R.string.v_not_null)
	@MinLength(value=11, messageId=R.string.v_length_phone, order=3)
	@MaxLength(value=11, messageId=R.string.v_length_phone, order=2)
	private EditText fhphone;
	
	@NotEmpty(messageId=R.string.v_not_null)
	private EditText fhss;
	
	@NotEmpty(messageId=R.string.v_not_null)
	private EditText fhjd;
	
	@NotEmpty(messageId=R.string.v_not_null)
	@MinLength(value=2, messageId=R.string.v_length_name)
	@MaxLength(value=10, messageId=R.string.v_length_name)
	private EditText shname;
	
	@NotEmpty(messageId=R.string.v_not_null)
	@MinLength(value=11, messageId=R.string.v_length_phone, order=3)
	@MaxLength(value=11, messageId=R.string.v_length_phone, order=2)
	private EditText shphone;
	
	@NotEmpty(messageId=R.string.v_not_null)
	private EditText shss;
	
	@NotEmpty(messageId=R.string.v_not_null)
	private EditText shjd;
	
	@NotEmpty(messageId=R.string.v_not_null)
	@MinLength(value=2, messageId=R.string.v_length_sm, order=3)
	@MaxLength(value=20, messageId=R.string.v_length_sm, order=2)
	private EditText sm;
	
	/**
	 * Not annotated, so checkGoodsValue rejects position 0 by hand, and variety is stored as the
	 * selection minus one.
	 */
	private Spinner lx;
	
	@NotEmpty(messageId=R.string.v_not_null)
	private EditText zzl;
	
	@NotEmpty(messageId=R.string.v_not_null)
	private EditText ztj;
	
	@NotEmpty(messageId=R.string.v_not_null)
	private EditText zjs;
	
	@NotEmpty(messageId=R.string.v_not_null)
	private EditText zwlbsj;
	
	@NotEmpty(messageId=R.string.v_not_null)
	private EditText zwddsj;
	
	@NotEmpty(messageId=R.string.v_not_null)
	private EditText jz;
	
	/**
	 * Checked maps to goods.isNotCollection 1 and unchecked to 0, both when filling the form and
	 * when sending it.
	 */
	private CheckBox dshk;
	
	private Button submitBtn;
	
	private GoodsService goodsService;
	
	/**
	 * Rebuilt from scratch on each parseGoods call, so no key from an earlier submit survives.
	 */
	private Map<String, String> goodsMap;
	
	private Goods goods;
	
	/**
	 * Set only in initWidgetInfo; it decides whether parseGoods adds goods.id and which mode alert
	 * is told to use.
	 */
	private boolean editFlag = false;
	
	private RequestQueue queue;
	
	private Handler myHandler = new BaseHandler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_ALERT:
				JSONObject jo2 = (JSONObject) msg.obj;
				try {
					// On failure the server's msg is shown and the form stays open with its input,
					// so the user can correct it and resubmit.
					if(jo2.getBoolean("status")){
						Toast.makeText(GoodsAlterActivity.this, jo2.getString("msg"), Toast.LENGTH_SHORT).show();
						//传递置空的Intent
						Intent intent = new Intent();
						// Result code 1 with an empty intent is what the launching screen
						// receives; nothing of the saved goods is passed back.
						setResult(1, intent);
						finish();
					}else{
						Toast.makeText(GoodsAlterActivity.this, jo2.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Runs on every resume, after onCreate has bound the widgets, so the listeners are set again
	 * and the fields are refilled each time the screen returns to the foreground.
	 */
	protected void onResume() {
		//初始化按钮事件
		initWidgetListener();
		//初始化控件相关内容
		initWidgetInfo();
		super.onResume();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isLogin();
		super.setContentView(R.layout.activity_goods_alert);
		//初始化返回按钮
		initReturnBtn();
		//初始化控件
		super.initWidget(this);
		//初始化Service
		queue = getRequestQueue();
		goodsService = new GoodsService(this, myHandler, queue);
	}

	public void initWidgetInfo(){
		// Edit mode depends only on the intent extra and reads the record from the inherited obj;
		// otherwise editFlag stays false.
		if(getIntent().getBooleanExtra("editFlag", false)){
			editFlag = true;
			((TextView)returnTitleBtn).setText("修改货物信息");
			goods = (Goods) obj;
			fhss.setText(goods.getFroms());
			shss.setText(goods.getTos());
			
			fhjd.setText(goods.getFromStreet());
			fhname.setText(goods.getSendName());
			fhphone.setText(goods.getSendPhone());
			
			shjd.setText(goods.getTosStreet());
			shname.setText(goods.getReceiveName());
			shphone.setText(goods.getReceivePhone());
			
			// Position 0 is refused by checkGoodsValue, so the stored variety is shifted up by
			// one: variety 2 selects position 3, and parseGoods takes the one off again.
			lx.setSelection(goods.getVariety()+1);
			
			sm.setText(goods.getExplains());
			
			// Numbers become text by concatenation with an empty string, so 5 packages shows as
			// "5".
			jz.setText(goods.getGoodsValue()+"");
			
			zjs.setText(goods.getPackages()+"");
			zzl.setText(goods.getTotalWeight()+"");
			ztj.setText(goods.getTotalVolume()+"");
			
			if(goods.getCanvassLatestTime()!=null||"".equals(goods.getCanvassLatestTime()))
				zwlbsj.setText(TimeUtil.formatTime(goods.getCanvassLatestTime(), "yyyy-MM-dd HH:mm:ss"));
			if(goods.getToLatestTime()!=null||"".equals(goods.getToLatestTime()))
				zwddsj.setText(TimeUtil.formatTime(goods.getToLatestTime(), "yyyy-MM-dd HH:mm:ss"));
			// Only the value 1 checks the box; 0 or any other value leaves it clear.
			dshk.setChecked(goods.getIsNotCollection() == 1);
		}else{
			// In add mode the sender fields start from the inherited user, with province and city
			// joined by a comma, so province P and city C give "P,C".
			fhss.setText(user.getProvince()+","+user.getCity());
			fhname.setText(user.getName());
			fhphone.setText(user.getPhone());
		}
	}
	
	public void initWidgetListener(){
		
		shss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A fresh picker is made on each click and handed the field it serves; the
				// receiver and sender region listeners differ only in that target.
				CitySelectFunction csf = new CitySelectFunction(GoodsAlterActivity.this);
				csf.show(shss);
			}
		});
		
		fhss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CitySelectFunction csf = new CitySelectFunction(GoodsAlterActivity.this);
				csf.show(fhss);
			}
		});
		
		zwlbsj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The two latest-time fields follow the same pattern, and their text is sent
				// unchanged as lhTime and ddTime.
				TimeSelectFunction tsf = new TimeSelectFunction(GoodsAlterActivity.this);
				tsf.show(zwlbsj);
			}
		});
		
		zwddsj.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				TimeSelectFunction tsf = new TimeSelectFunction(GoodsAlterActivity.this);
				tsf.show(zwddsj);
			}
		});
		
		//提交
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Nothing is sent unless every check passes; editFlag picks add or edit.
				if(checkGoodsValue())
					goodsService.alert(parseGoods(), editFlag);
			}
		});
	}

	private Map<String, String> parseGoods() {
		goodsMap = new HashMap<String, String>();
		if(editFlag){
			// Only edits carry goods.id, taken from the record loaded in initWidgetInfo; adds
			// leave the key out.
			goodsMap.put("goods.id", goods.getId()+"");
		}
		goodsMap.put("goods.froms", fhss.getText().toString());
		goodsMap.put("goods.tos", shss.getText().toString());
		goodsMap.put("goods.fromStreet", fhjd.getText().toString());
		goodsMap.put("goods.sendName", fhname.getText().toString());
		goodsMap.put("goods.sendPhone", fhphone.getText().toString());
		goodsMap.put("goods.tosStreet", shjd.getText().toString());
		goodsMap.put("goods.receiveName", shname.getText().toString());
		goodsMap.put("goods.receivePhone", shphone.getText().toString());
		// Selected item id minus one, undoing the shift made when the spinner was filled from
		// variety; the spinner check keeps position 0 from ever reaching here.
		goodsMap.put("goods.variety", (lx.getSelectedItemId()-1)+"");
		goodsMap.put("goods.explains", sm.getText().toString());
		// Numeric fields are sent as typed text, and the validators only require them to be
		// non-empty, so their format is not checked here.
		goodsMap.put("goods.goodsValue", jz.getText().toString());
		goodsMap.put("goods.packages", zjs.getText().toString());
		goodsMap.put("goods.totalWeight", zzl.getText().toString());
		goodsMap.put("goods.totalVolume", ztj.getText().toString());
		goodsMap.put("lhTime", zwlbsj.getText().toString());
		goodsMap.put("ddTime", zwddsj.getText().toString());
		boolean isNotCollection = dshk.isChecked();
		goodsMap.put("goods.isNotCollection", (isNotCollection?1:0)+"");
		goodsMap.put("userId", user.getId()+"");
		return goodsMap;
	}

	private boolean checkGoodsValue() {
		// The validator runs first so its error popup appears, and the spinner check still runs
		// after a failure, so both problems can show at once.
		boolean flag = FormValidator.validate(this, new SimpleErrorPopupCallback(this, true));
		if(lx.getSelectedItemPosition() == 0){
			Toast.makeText(this, "请选择货物类型", Toast.LENGTH_SHORT).show();
			flag = false;
		}
		return flag;
	}

	@Override
	public Class<GoodsAlterActivity> getClassType() {
		return GoodsAlterActivity.class;
	}
	
	@SyView(R.id.alte_shss)
	public void setShss(EditText shss) {
		this.shss = shss;
	}
	@SyView(R.id.alte_fhjd)
	public void setFhjd(EditText fhjd) {
		this.fhjd = fhjd;
	}
	@SyView(R.id.alte_shjd)
	public void setShjd(EditText shjd) {
		this.shjd = shjd;
	}
	@SyView(R.id.alte_fhname)
	public void setFhname(EditText fhname) {
		this.fhname = fhname;
	}
	@SyView(R.id.alte_shname)
	public void setShname(EditText shname) {
		this.shname = shname;
	}
	@SyView(R.id.alte_fhphone)
	public void setFhphone(EditText fhphone) {
		this.fhphone = fhphone;
	}
	@SyView(R.id.alte_shphone)
	public void setShphone(EditText shphone) {
		this.shphone = shphone;
	}
	@SyView(R.id.alte_sm)
	public void setSm(EditText sm) {
		this.sm = sm;
	}
	@SyView(R.id.alte_lx)
	public void setLx(Spinner lx) {
		this.lx = lx;
	}
	@SyView(R.id.alte_zzl)
	public void setZzl(EditText zzl) {
		this.zzl = zzl;
	}
	@SyView(R.id.alte_ztj)
	public void setZtj(EditText ztj) {
		this.ztj = ztj;
	}
	@SyView(R.id.alte_zjs)
	public void setZjs(EditText zjs) {
		this.zjs = zjs;
	}
	@SyView(R.id.alte_zwlbsj)
	public void setZwlbsj(EditText zwlbsj) {
		this.zwlbsj = zwlbsj;
	}
	@SyView(R.id.alte_zwddsj)
	public void setZwddsj(EditText zwddsj) {
		this.zwddsj = zwddsj;
	}
	@SyView(R.id.alte_fhss)
	public void setFhss(EditText fhss) {
		this.fhss = fhss;
	}

	@SyView(R.id.alte_jz)
	public void setJz(EditText jz) {
		this.jz = jz;
	}
	
	@SyView(R.id.alte_dshk)
	public void setDshk(CheckBox dshk) {
		this.dshk = dshk;
	}

	@SyView(R.id.alert_submitBtn)
	public void setSubmitBtn(Button submitBtn) {
		this.submitBtn = submitBtn;
	}

}
