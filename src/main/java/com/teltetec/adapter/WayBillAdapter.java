/*
 * Builds one list row per waybill. For each position, getView inflates item_waybill and passes the
 * adapter and row to initWidget, then fills the text from the waybill's goods, route and car. It
 * then picks which of the eight action buttons stay shown, and finally attaches click handlers.
 * The widget fields are set only through the @SyView setters and are overwritten on every call, so
 * each handler keeps its own WayBill. The handlers reach the host activity to open dialogs, call
 * its service or start other screens. Several of them cast that activity to WayBillActivity.
 */
package com.teltetec.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetec.R;
import com.teltetec.activity.car.CarPositionActivity;
import com.teltetec.activity.waybill.WayBillActivity;
import com.teltetec.activity.waybill.WayBillPaySelectActivity;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.adapter.BaseAdapter;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.util.TimeUtil;
import com.teltetec.entity.Goods;
import com.teltetec.entity.Route;
import com.teltetec.entity.WayBill;
import com.teltetec.service.WayBillService;

import java.util.List;

public class WayBillAdapter extends BaseAdapter<WayBillAdapter> {
	 
	private TextView goodsDdrq;
	private TextView goodsZwlb;
	
	private TextView goodsLx;
	private TextView goodsZl;
	private TextView goodsTj;

	private TextView goodsSm;
	private TextView goodsDshk;
	
	private TextView cphm;
	private TextView cllx;
	
	private TextView lx;
	private TextView zhjg;
	private TextView qhjg;
	private TextView pf;
	private TextView yf;
	private Button showBtn;
	private Button showPositionBtn;
	private Button qrshBtn;
	private Button zhifuBtn;
	private Button pjBtn;
	private Button chexiaoBtn;
	private Button sendKeyBtn;
	private Button upYfBtn;
	
	private Activity activity;
	
	private View ycy;

	/**
	 * The same list given to the base class; getView reads it by position, and every element must
	 * be a WayBill.
	 */
	private List<Object> objs;

	public WayBillAdapter(Activity activity, List<Object> objs) {
		super(activity, objs);
		this.activity = activity;
		this.objs = objs;
	}

	@Override
	public View getView(int position, View v) {
		// The passed-in view is never reused. A new row is inflated for every position, so the
		// append calls below add to the layout's own text and not to an earlier row's values.
		v = LayoutInflater.from(activity).inflate(R.layout.item_waybill, null);
		// 初始化抽象层
		initWidget(this, v);
		WayBill wba = (WayBill) objs.get(position);
		// 初始化widget信息
		initWidgetInfo(wba);
		// 初始化widget监听器
		initWidgetListener(wba);
		v.setOnClickListener(new OnClick(ycy));
		return v;
	}

	// 初始化界面数据
	private void initWidgetInfo(WayBill wba) {
		Goods goods = wba.getGoods();
		// Dates are formatted as yyyy-MM-dd and appended only when present; a null time leaves the
		// label as the layout defines it.
		if(goods.getCreateTime()!=null) goodsDdrq.append(TimeUtil.formatTime(goods.getCreateTime(), "yyyy-MM-dd"));
		if(goods.getCanvassLatestTime()!=null) goodsZwlb.append(TimeUtil.formatTime(goods.getCanvassLatestTime(), "yyyy-MM-dd"));
		// Varieties 0 to 3 each map to a label; any other value appends the empty string.
		String lx = "";
		switch (goods.getVariety()) {
		case 0:
			lx="重货";
			break;
		case 1:
			lx="轻货";
			break;
		case 2:
			lx="不规则物品";
			break;
		case 3:
			lx="易碎物品";
			break;
		default:
			break;
		}
		goodsLx.append(lx);
		goodsZl.append(goods.getTotalWeight()+"Kg");
		goodsTj.append(goods.getTotalVolume()+"立方米");
		goodsSm.append(goods.getExplains()+"");
		// A value of 0 shows the not-collected text; every other value shows the collected text.
		goodsDshk.append((goods.getIsNotCollection() == 0)?"不代收" : "代收");
		Route route = wba.getRoute();
		this.lx.setText(route.getFroms()+" - "+route.getTos());
		zhjg.append(route.getHeavyPrice()+"元");
		qhjg.append(route.getLightPrice()+"元");
		cphm.append(route.getCar().getCarNumber());
		// The car type is an index into the car_type string array, so a type of 2 shows the third
		// entry and a value outside the array throws ArrayIndexOutOfBoundsException.
		cllx.append(activity.getResources().getStringArray(
				R.array.car_type)[route.getCar().getCarType()]+"");
		pf.append(route.getAvgScore()+"分");
		yf.append(wba.getFreight()+"元");
		// Each known status hides the buttons that do not apply at that stage; a status not listed
		// here hides nothing in this step. The user check and the fixed hides below still run
		// afterwards.
		switch (wba.getWbStatus()) {
		case WayBillService.FLAG_DFK:
			showPositionBtn.setVisibility(View.GONE);
			qrshBtn.setVisibility(View.GONE);
			pjBtn.setVisibility(View.GONE);
			sendKeyBtn.setVisibility(View.GONE);
			break;
		case WayBillService.FLAG_DSH:
			zhifuBtn.setVisibility(View.GONE);
			chexiaoBtn.setVisibility(View.GONE);
			upYfBtn.setVisibility(View.GONE);
			pjBtn.setVisibility(View.GONE);
			break;
		case WayBillService.FLAG_DPJ:
			zhifuBtn.setVisibility(View.GONE);
			chexiaoBtn.setVisibility(View.GONE);
			showPositionBtn.setVisibility(View.GONE);
			chexiaoBtn.setVisibility(View.GONE);
			sendKeyBtn.setVisibility(View.GONE);
			upYfBtn.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// A user mark of 0 hides only the confirm-receipt button; any other mark hides pay,
		// send-key and rate. Worked case: status FLAG_DSH with mark 0 hides pay, cancel,
		// update-freight, rate, confirm and show, leaving show-position and send-key untouched.
		if(BaseActivity.user.getMark()==0){
			qrshBtn.setVisibility(View.GONE);
		}else{
			zhifuBtn.setVisibility(View.GONE);
			sendKeyBtn.setVisibility(View.GONE);
			pjBtn.setVisibility(View.GONE);
		}
		// These two are hidden for every row, whatever the status or user.
		showBtn.setVisibility(View.GONE);
		chexiaoBtn.setVisibility(View.GONE);
		
	}

	// 初始化点击事件
	private void initWidgetListener(WayBill wba) {
		// Each listener is built with this row's WayBill, so a click acts on the right waybill
		// even after later getView calls overwrite the shared widget fields.
		showBtn.setOnClickListener(new OnShowClick(wba));
		showPositionBtn.setOnClickListener(new OnShowPositionClick(wba));
		qrshBtn.setOnClickListener(new OnQrshClick(wba));
		zhifuBtn.setOnClickListener(new OnZfClick(wba));
		chexiaoBtn.setOnClickListener(new OnCxClick(wba));
		pjBtn.setOnClickListener(new OnPjClick(wba));
		sendKeyBtn.setOnClickListener(new OnSendKeyClick(wba));
		upYfBtn.setOnClickListener(new OnUpYfClick(wba));
	}

	@Override
	public Class<WayBillAdapter> getClassType() {
		return WayBillAdapter.class;
	}

	@SyView(R.id.goodsSm)
	public void setGoodsSm(TextView goodsSm) {
		this.goodsSm = goodsSm;
	}

	@SyView(R.id.goodsLx)
	public void setGoodsLx(TextView goodsLx) {
		this.goodsLx = goodsLx;
	}

	@SyView(R.id.goodsZl)
	public void setGoodsZl(TextView goodsZl) {
		this.goodsZl = goodsZl;
	}

	@SyView(R.id.goodsTj)
	public void setGoodsTj(TextView goodsTj) {
		this.goodsTj = goodsTj;
	}

	@SyView(R.id.goodsDdrq)
	public void setGoodsDdrq(TextView goodsDdrq) {
		this.goodsDdrq = goodsDdrq;
	}

	@SyView(R.id.goodsZwlb)
	public void setGoodsZwlb(TextView goodsZwlb) {
		this.goodsZwlb = goodsZwlb;
	}

	@SyView(R.id.goodsDshk)
	public void setGoodsDshk(TextView goodsDshk) {
		this.goodsDshk = goodsDshk;
	}

	@SyView(R.id.cphm)
	public void setCphm(TextView cphm) {
		this.cphm = cphm;
	}

	@SyView(R.id.cllx)
	public void setCllx(TextView cllx) {
		this.cllx = cllx;
	}

	@SyView(R.id.lx)
	public void setLx(TextView lx) {
		this.lx = lx;
	}

	@SyView(R.id.zhjg)
	public void setZhjg(TextView zhjg) {
		this.zhjg = zhjg;
	}

	@SyView(R.id.qhjg)
	public void setQhjg(TextView qhjg) {
		this.qhjg = qhjg;
	}

	@SyView(R.id.pf)
	public void setPf(TextView pf) {
		this.pf = pf;
	}

	@SyView(R.id.yf)
	public void setYf(TextView yf) {
		this.yf = yf;
	}

	@SyView(R.id.ycy)
	public void setYcy(View ycy) {
		this.ycy = ycy;
	}

	@SyView(R.id.zhifuBtn)
	public void setZhifuBtn(Button zhifuBtn) {
		this.zhifuBtn = zhifuBtn;
	}

	@SyView(R.id.showBtn)
	public void setShowBtn(Button showBtn) {
		this.showBtn = showBtn;
	}

	@SyView(R.id.showPositionBtn)
	public void setShowPositionBtn(Button showPositionBtn) {
		this.showPositionBtn = showPositionBtn;
	}

	@SyView(R.id.qrshBtn)
	public void setQrshBtn(Button qrshBtn) {
		this.qrshBtn = qrshBtn;
	}

	@SyView(R.id.chexiaoBtn)
	public void setChexiaoBtn(Button chexiaoBtn) {
		this.chexiaoBtn = chexiaoBtn;
	}

	@SyView(R.id.pjBtn)
	public void setPjBtn(Button pjBtn) {
		this.pjBtn = pjBtn;
	}

	@SyView(R.id.sendKeyBtn)
	public void setSendKeyBtn(Button sendKeyBtn) {
		this.sendKeyBtn = sendKeyBtn;
	}

	@SyView(R.id.upYfBtn)
	public void setUpYfBtn(Button upYfBtn) {
		this.upYfBtn = upYfBtn;
	}

	private class OnCxClick implements View.OnClickListener {
		private WayBill wb;

		public OnCxClick(WayBill wb) {
			this.wb = wb;
		}

		@Override
		public void onClick(View view) {
		}
	}

	private class OnPjClick implements View.OnClickListener {
		private WayBill wb;

		public OnPjClick(WayBill wb) {
			this.wb = wb;
		}

		@Override
		public void onClick(View view) {
			// The cast requires the adapter to have been created with a WayBillActivity; any other
			// host throws ClassCastException on click.
			WayBillActivity wba = (WayBillActivity) activity;
			wba.showPj(wb.getId());
		}
	}

	private class OnQrshClick implements View.OnClickListener {
		private WayBill wb;

		public OnQrshClick(WayBill wb) {
			this.wb = wb;
		}

		@Override
		public void onClick(View view) {
			final WayBillActivity wba = (WayBillActivity) activity;
			LayoutInflater inflater = LayoutInflater.from(activity);
			final View textEntryView = inflater.inflate(
					R.layout.dialog_qrsh, null);
			// The key typed into the dialog's yfjg field is sent to sureGoods as is, along with
			// the logged-in user's id and this waybill's id. No check is made before the call.
			AlertDialog dlg = new AlertDialog.Builder(activity)
					.setTitle("输入货物对应的收货秘钥：").setView(textEntryView)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									EditText yfEdit = (EditText) textEntryView
											.findViewById(R.id.yfjg);
									String key = yfEdit
											.getText().toString();
									wba.service.sureGoods(BaseActivity.user.getId(), wb.getId(), key);
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Only logs; AlertDialog closes itself on any button press, so
									// nothing else is needed to cancel.
									System.out.println("-------------->2");
								}
							}).create();
			dlg.show();
		}
	}

	private class OnSendKeyClick implements View.OnClickListener {
		private WayBill wb;

		public OnSendKeyClick(WayBill wb) {
			this.wb = wb;
		}

		@Override
		public void onClick(View view) {
			WayBillActivity wba = (WayBillActivity) activity;
			// Sends the current user's id and this waybill's id to the service's sendKey call; no
			// dialog or input is involved.
			wba.service.sendKey(wba.user.getId(), wb.getId());
		}
	}

	private class OnShowClick implements View.OnClickListener {

		private WayBill wb;

		public OnShowClick(WayBill wb) {
			this.wb = wb;
		}

		@Override
		public void onClick(View arg0) {
		}
	}

	private class OnShowPositionClick implements View.OnClickListener {

		private WayBill wb;

		public OnShowPositionClick(WayBill wb) {
			this.wb = wb;
		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			intent.setClass(activity, CarPositionActivity.class);
			// Only the waybill number travels to CarPositionActivity, under the extra key "wbNo";
			// this handler needs no WayBillActivity cast.
			intent.putExtra("wbNo", wb.getWbNo());
			activity.startActivity(intent);
		}
	}

	private class OnZfClick implements View.OnClickListener {

		private WayBill wb;

		public OnZfClick(WayBill wb) {
			this.wb = wb;
		}

		@Override
		public void onClick(View arg0) {
			// The waybill is handed over through a static field, not an intent extra, and it is
			// set before startActivity so the new screen can read it when it starts.
			WayBillPaySelectActivity.obj=wb;
			Intent intent = new Intent();
			intent.setClass(activity, WayBillPaySelectActivity.class);
			activity.startActivity(intent);
		}
	}

	private class OnUpYfClick implements View.OnClickListener {

		private WayBill wb;

		public OnUpYfClick(WayBill wb) {
			this.wb = wb;
		}

		@Override
		public void onClick(View view) {
			final WayBillActivity wba = (WayBillActivity) activity;
			LayoutInflater inflater = LayoutInflater.from(activity);
			final View textEntryView = inflater.inflate(
					R.layout.dialog_upyf, null);
			// Uses its own dialog layout, but reads its value from a field with the same yfjg id
			// as the receipt dialog.
			AlertDialog dlg = new AlertDialog.Builder(activity)
					.setTitle("请输入要修改的价格：").setView(textEntryView)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									EditText yfEdit = (EditText) textEntryView
											.findViewById(R.id.yfjg);
									String yfStr = yfEdit
											.getText().toString();
									// Only blank text and the exact string "0" are rejected, so
									// values such as "0.0" get through. Non-numeric text, such
									// as a lone point, is refused with its own message.
									if(yfStr.trim().equals("")||yfStr.trim().equals("0")){
										Toast.makeText(activity, "修改失败，数值不能为空或0", Toast.LENGTH_SHORT).show();
									}else{
										try {
											// parseDouble ignores surrounding spaces, so " 12.5 "
											// becomes 12.5; signed input such as "-3" also parses
											// and reaches updateYf.
											double yf = Double.parseDouble(yfStr);
											wba.service.updateYf(wba.user.getId(), wb.getId(),yf);
										} catch (NumberFormatException e) {
											Toast.makeText(activity, "修改失败，请输入正确的数值", Toast.LENGTH_SHORT).show();
										}
									}
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									System.out.println("-------------->2");
								}
							}).create();
			dlg.show();
		}
	}
}
