/*
 * Shows a rating dialog for one waybill, with a star bar, a remark field, and submit and cancel
 * buttons. The owner must call setService and setWbId before submit is pressed, because pingjia
 * passes wbId, the star score and the remark text to that service. Cancel hands control back to
 * the WayBillActivity host through closePj.
 */
package com.teltetec.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.teltetec.R;
import com.teltetec.activity.waybill.WayBillActivity;
import com.teltetec.common.annotation.SyView;
import com.teltetec.common.fragment.BaseFragment;
import com.teltetec.service.WayBillService;

public class PingJiaFragment extends BaseFragment<PingJiaFragment> {

	private Button submitBtn;
	private Button quxiaoBtn;
	
	private RatingBar rating;
	
	private EditText pingyuEdit;
	
	
	private WayBillService service;
	
	private WayBillActivity wba;
	
	private int wbId;
	

	private void initWidgetListener() {

		quxiaoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				wba.closePj();
			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override		
			public void onClick(View arg0) {
				pingjia();
			}
		});

		rating.setOnRatingBarChangeListener(new RatingBarChangeListener());
	}
	
	/**
	 * Reads the bar and the remark at click time, so the score sent is whatever the bar shows
	 * then. An empty remark is sent as an empty string.
	 */
	private void pingjia(){
		float pf = rating.getRating();
		String py = pingyuEdit.getText().toString();
		service.pingjia(wbId, pf, py);
	}
	

	@Override
	public void onResume() {
		super.onResume();
		initWidget(this);
		initWidgetListener();
		// The host is cast after the listeners are attached, which works because cancel only uses
		// wba once it is clicked.
		wba=(WayBillActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_pingjia, container, false);
		return view;
	}

	@Override
	public Class<PingJiaFragment> getClassType() {
		return PingJiaFragment.class;
	}
	
	@SyView(R.id.pingyuEdit)
	public void setPingyuEdit(EditText pingyuEdit) {
		this.pingyuEdit = pingyuEdit;
	}
	
	@SyView(R.id.rating)
	public void setRating(RatingBar rating) {
		this.rating = rating;
	}

	
	@SyView(R.id.submitBtn)
	public void setSubmitBtn(Button submitBtn) {
		this.submitBtn = submitBtn;
	}

	
	@SyView(R.id.quxiaoBtn)
	public void setQuxiaoBtn(Button quxiaoBtn) {
		this.quxiaoBtn = quxiaoBtn;
	}
	/**
	 * Only logs each new score. The value that is submitted is read from the bar itself in
	 * pingjia.
	 */
	private class RatingBarChangeListener implements RatingBar.OnRatingBarChangeListener {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			Log.e("ee", "当前分数=" + rating);
		}

	}
	
	public void setService(WayBillService service) {
		this.service = service;
	}
	public void setWbId(int wbId) {
		this.wbId = wbId;
	}
}
