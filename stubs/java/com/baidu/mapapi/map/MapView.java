// Stand-in for the map SDK's MapView (com.baidu.mapapi.map). No tiles are drawn: the view shows a plain
// dot and the coordinates of the last marker (or of the centre) that its BaiduMap holds.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * These three lifecycle calls do nothing in this stub, while the SDK's MapView resumes, pauses
	 * and frees its map with them.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	/** The text the view shows: the marked position, else the centre, else that nothing is marked. */
	public String getPositionText() {
		LatLng p = map.getLastMarkerPosition();
		if (p == null) {
			p = map.getMapCenter();
		}
		if (p == null) {
			return "未标记位置";
		}
		return "纬度 " + p.latitude + "  经度 " + p.longitude;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		paint.setTextSize(32);
		paint.setTextAlign(Paint.Align.CENTER);
		if (map.getLastMarkerPosition() != null) {
			paint.setColor(Color.RED);
			canvas.drawCircle(cx, cy, 12, paint);
		}
		paint.setColor(Color.BLACK);
		canvas.drawText(getPositionText(), cx, cy + 48, paint);
	}
}
