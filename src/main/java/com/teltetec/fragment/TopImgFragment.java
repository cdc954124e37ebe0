/*
 * Shows a row of four image buttons filled from ads. onCreateView gets the host's request queue,
 * creates an AdService on it and asks for the ad list, tagged WHAT_ADLOAD. When the list reaches
 * handler, each button is paired with an ad and packButton requests that ad's image, tagged
 * WHAT_IMGLOAD, with the button index. The returned Bitmap, with that index in arg1, becomes the
 * button's background.
 */
package com.teltetec.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.android.volley.RequestQueue;
import com.teltetec.R;
import com.teltetec.common.activity.BaseActivity;
import com.teltetec.common.fragment.BaseFragment;
import com.teltetec.common.view.SlidingSwitcherView;
import com.teltetec.common.vo.SyElement;
import com.teltetec.service.cms.AdService;

import java.util.List;

public class TopImgFragment extends BaseFragment<TopImgFragment> {
	public static final int WHAT_IMGLOAD = 101;
	public static final int WHAT_ADLOAD = 102;
	private SlidingSwitcherView ssview;
	private LinearLayout btns;
	
	private Button[] buttons;
	
	private RequestQueue queue;
	
	private AdService adService;
	
	private List<SyElement> syElements;
	
	private Handler handler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_IMGLOAD:
				int index = msg.arg1;
				Bitmap image = (Bitmap) msg.obj;
				// arg1 is the index packButton passed, so it lies from 0 to 3 and matches one of
				// the four buttons.
				buttons[index].setBackground(new BitmapDrawable(image));
				break;
			case WHAT_ADLOAD:
				try {
					syElements = (List<SyElement>) msg.obj;
					if(syElements!=null){
						// cycle through the ads when there are fewer than buttons
						int j=0;
						// Example: with three ads, the buttons get ads 0, 1 and 2 and then ad 0
						// again. With an empty list, j is reset on each pass and every button is
						// skipped, so no image is requested.
						for(int i=0;i<buttons.length;i++){
							if (j >= syElements.size()){
								j=0;
							}
							if(syElements.size()==0){
								continue;
							}
							SyElement se = syElements.get(j);
							packButton(se, i);
							j++;
						}
					}
				} catch (Exception e) {
					// Any exception from the cast or the loop is only printed, and buttons not yet
					// reached get no image.
					e.printStackTrace();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private void packButton(SyElement se,int index){
	    // The ad's src is appended to the configured base URL, so src must be a path relative to
	    // that URL.
	    adService
	    .setImage(getString(R.string.config_zdwlcms_base_url)+se.getSrc(), WHAT_IMGLOAD, index);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_top_img, container,
				false);
		btns = (LinearLayout) view.findViewById(R.id.btns);

		ssview=(SlidingSwitcherView) view.findViewById(R.id.slidingLayout);
		
		queue = ((BaseActivity<?>) getActivity()).getRequestQueue();
		initButton(view);
		
		adService = new AdService(getActivity(), handler, queue);
		
		adService.showAdTag(WHAT_ADLOAD);
		
		return view;
	}
	
	private void initButton(View view){
		buttons=new Button[4];
		buttons[0]=(Button) view.findViewById(R.id.btn_1);
		buttons[1]=(Button) view.findViewById(R.id.btn_2); 
		buttons[2]=(Button) view.findViewById(R.id.btn_3);
		buttons[3]=(Button) view.findViewById(R.id.btn_4);
	}

	@Override
	public Class<TopImgFragment> getClassType() {
		return TopImgFragment.class;
	}
	
}
