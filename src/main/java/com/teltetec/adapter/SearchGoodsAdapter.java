/*
 * Lists goods found by a search inside SearchGoodsActivity, building one freshly inflated
 * item_search_goods row per call. Besides filling in the goods details, it marks goods that
 * already have a WayBillApply as applied. It shows ycy only on the first row built, and shows tjts
 * on the first row whose from/to does not begin with the searched place prefix. The sq button
 * either applies at once when the activity's id is nonzero or opens RouteSelectActivity to pick a
 * route first. ycFlag and tjFlag are one-way switches kept across all getView calls.
 */
package com.teltetec.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teltetec.R;
import com.teltetec.activity.search.RouteSelectActivity;
import com.teltetec.activity.search.SearchGoodsActivity;
import com.teltetec.common.adapter.BaseAdapter;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.util.TimeUtil;
import com.teltetec.entity.Goods;
import com.teltetec.entity.WayBillApply;

import java.util.List;

public class SearchGoodsAdapter extends BaseAdapter<SearchGoodsAdapter> {

	private Activity activity;
	private List<Object> objs;
	private List<WayBillApply> wbas;
	private boolean ycFlag = true;
	private int id = 0;
	private String froms;
	private String tos;
	private boolean tjFlag = true;
	public SearchGoodsAdapter(Activity context,List<Object> objs,List<WayBillApply> wbaList,String froms,String tos) {
		super(context,objs);
		this.activity = context;
		// context must be a SearchGoodsActivity. Its int id is copied once here, so later changes
		// to sga.id do not reach this adapter.
		SearchGoodsActivity sga = (SearchGoodsActivity) activity;
		id = sga.id;
		this.objs = objs;
		this.wbas = wbaList;
		// froms and tos must be non-null, since getPc splits them.
		this.froms = getPc(froms);
		this.tos = getPc(tos);
	}
	
	@Override
	public View getView(int position, View v) {
		Goods goods =(Goods) objs.get(position);
		View view = LayoutInflater.from(activity).inflate(R.layout.item_search_goods, null);
		initWidget(this, view);
		initWidgetInfo(goods);
		initWidgetListener(goods);
		view.setOnClickListener(new OnClick(ycy));
		// This depends on call order, not position: only the first mismatching row built gets
		// tjts, because checkTj stops testing after that.
		if(!checkTj(goods.getFroms(),goods.getTos())){
			tjts.setVisibility(View.VISIBLE);
		}
		return view;
	}
	/**初始化所用属性*/
	private void initWidgetInfo(Goods goods)
	{
		try {
			if(goods.getCreateTime()!=null) {
				goodsDdrq.append(TimeUtil.formatTime(goods.getCreateTime(), "yyyy-MM-dd"));
			}
			if(goods.getCanvassLatestTime()!=null){
				goodsZwlb.append(TimeUtil.formatTime(goods.getCanvassLatestTime(), "yyyy-MM-dd"));
			}
			String lx = "";
			switch (goods.getVariety()) {
			case 0:
				lx = "重货";
				break;
			case 1:
				lx = "轻货";
				break;
			case 2:
				lx = "不规则物品";
				break;
			case 3:
				lx = "易碎物品";
				break;
			default:
				break;
			}
			goodsLx.append(lx);
			goodsZl.append(goods.getTotalWeight()+"Kg");
			goodsTj.append(goods.getTotalVolume()+"立方米");
			goodsSm.append(goods.getExplains()+"");
			goodsDshk.append(goods.getIsNotCollection()==0?"不代收":"代收");
			this.lx.setText(goods.getFroms()+" - "+goods.getTos());
			// ycFlag is cleared after the first row this adapter builds, so only that row shows
			// ycy. That row comes from the first getView call, not necessarily position 0.
			if(ycFlag){
				ycy.setVisibility(View.VISIBLE);
				setV(ycy);
				ycFlag = false;
			}
			// A goods id found among the existing applies disables the button, matching what a
			// click on it does when id is nonzero.
			if(checkByWba(goods.getId())){
				sqBtn.setText("已申请");
				sqBtn.setBackgroundColor(activity.getResources().getColor(R.color.back_huise));
				sqBtn.setEnabled(false);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The id parameter shadows the field and holds a goods id. It is matched by a linear scan
	 * against each apply's goods, and a null list means nothing is applied.
	 */
	private boolean checkByWba(int id){
		if(wbas != null){
			for (WayBillApply wba : wbas) {
				if(wba.getGoods().getId() == id){
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean checkTj(String froms,String tos){
		// While tjFlag holds, a row matches when its froms and tos start with the trimmed search
		// values; for example, "A,B" matches "A,B,C". The first mismatch clears the flag and
		// returns false, and every later call returns true.
		if(tjFlag){
			boolean fj = froms.startsWith(this.froms)&&tos.startsWith(this.tos);
			if(!fj){
				tjFlag = false;
			}
			return fj;
		}
		return true;
	}
	
	private String getPc(String str){
		// Keeps the first two comma-separated parts of a three-part value, so "A,B,C" becomes
		// "A,B". Any other part count returns the string unchanged.
		String[] strs = str.split(",");
		if(strs.length == 3){
			str = strs[0]+","+strs[1];
		}else if(strs.length == 2){
		}
		return str;
	}
	
    
	/**初始化所用对象监听*/
	private void initWidgetListener(Goods goods){
		// The button is hidden when the static user is null or its mark is 0, but the listener
		// below is still attached.
		if(SearchGoodsActivity.user == null||SearchGoodsActivity.user.getMark()==0){
			sqBtn.setVisibility(View.GONE);
		}
		sqBtn.setOnClickListener(new OnSqBtnClick(goods,sqBtn));
	}
	
	private class OnSqBtnClick implements View.OnClickListener{
		private Goods goods;
		private Button button;
		/**
		 * The button is captured because the sqBtn field is overwritten by each later getView call
		 * and would then point at another row's button.
		 */
		public OnSqBtnClick(Goods goods,Button button) {
			this.goods  = goods;
			this.button = button;
		}
		@Override
		public void onClick(View v) {
			SearchGoodsActivity gsa = (SearchGoodsActivity) activity;
			// A nonzero id applies at once and disables this row's button. When id is 0, the goods
			// id, froms and tos go to RouteSelectActivity instead.
			if(id != 0){
				gsa.sq(goods.getId());
				button.setText("已申请");
				button.setBackgroundColor(activity.getResources().getColor(R.color.back_huise));
				button.setEnabled(false);
			}else{
				Intent intent = new Intent();
				intent.setClass(activity, RouteSelectActivity.class);
				intent.putExtra("id", goods.getId());
				intent.putExtra("froms", goods.getFroms());
				intent.putExtra("tos", goods.getTos());
				activity.startActivity(intent);
			}
		}
	}
	
	@Override
	public Class<SearchGoodsAdapter> getClassType() {
		return SearchGoodsAdapter.class;
	}
	
	//实体中编辑的控件//
	private TextView goodsSm;//说明
	private TextView goodsLx;//类型
	private TextView goodsZl;//重量
	private TextView goodsTj;//体积
	private TextView goodsDdrq;//订单日期
	private TextView goodsZwlb;//最晚接单
	private TextView goodsDshk;//代收货款  costofgoods
	private TextView tjts;//推荐提示
	
	private TextView lx;//路线
	private Button sqBtn;
	private View ycy;
	
	@SyView(R.id.search_goods_sm)
	public void setGoodsSm(TextView goodsSm){
		this.goodsSm = goodsSm;
	}
	@SyView(R.id.search_goods_lx)
	public void setGoodsLx(TextView goodsLx){
		this.goodsLx = goodsLx;
	}
	@SyView(R.id.search_goods_zl)
	public void setGoodsZl(TextView goodsZl){
		this.goodsZl = goodsZl;
	}
	@SyView(R.id.search_goods_tj)
	public void setGoodsTj(TextView goodsTj){
		this.goodsTj = goodsTj;
	}
	@SyView(R.id.search_goods_ddrq)
	public void setGoodsDdrq(TextView goodsDdrq){
		this.goodsDdrq = goodsDdrq;
	}
	@SyView(R.id.search_goods_zwlb)
	public void setGoodsZwlb(TextView goodsZwlb){
		this.goodsZwlb = goodsZwlb;
	}
	@SyView(R.id.search_goods_dshk)
	public void setGoodsDshk(TextView goodsDshk){
		this.goodsDshk = goodsDshk;
	}
	@SyView(R.id.route_lx)
	public void setLx(TextView lx){
		this.lx = lx;
	}
	
	@SyView(R.id.search_goods_sqy_btn)
	public void setSqBtn(Button sqBtn) {
		this.sqBtn = sqBtn;
	}
	
	@SyView(R.id.search_goods_ycy)
	public void setYcy(View ycy) {
		this.ycy = ycy;
	}
	
	@SyView(R.id.search_goods_tjts)
	public void setTjts(TextView tjts) {
		this.tjts = tjts;
	}
	
}
