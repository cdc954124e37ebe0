/*
 * FrameLayout with only the inflation constructor, so it can be declared in layouts but not
 * created from code.
 */
package com.teltetec.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 广告图片的容器（fragment_top_img中的slidingLayout）
 */
public class SlidingSwitcherView extends FrameLayout {

	public SlidingSwitcherView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
