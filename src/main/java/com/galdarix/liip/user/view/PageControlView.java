/*
 * Shows a row of dot images, one per page, rebuilt on every setIndication call; count 3 with
 * current 1 makes the middle dot blue.
 */
package com.galdarix.liip.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galdarix.liip.user.R;

/**
 * 页面指示器：每页一个圆点，当前页为蓝色
 */
public class PageControlView extends LinearLayout {

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示count个圆点，第current个为当前页
	 */
	public void setIndication(int count, int current) {
		// Clearing first keeps exactly count dots; count 0 leaves the row empty.
		removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setImageResource(i == current ? R.drawable.qz_icon_point_sitecover_blue
					: R.drawable.qz_icon_point_sitecover);
			addView(imageView);
		}
	}
}
