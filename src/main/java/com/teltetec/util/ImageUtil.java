/*
 * Static helpers for picked images: turning a content or file Uri into a path, fitting or rotating
 * a bitmap to an ImageView's shape, and lowering JPEG quality to meet a size limit. None keep
 * state; the view-based ones need a laid-out view.
 */
package com.teltetec.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片工具
 */
public class ImageUtil {

	/**
	 * 由选中图片的uri得到文件路径
	 * @param uri
	 * @param activity
	 * @return "path" 为文件路径
	 */
	public static Map<String, String> uri2filePath(Uri uri, Activity activity) {
		Map<String, String> map = new HashMap<String, String>();
		// For a file Uri this is already the path; it is also kept when the content query finds no
		// row.
		String path = uri.getPath();
		if ("content".equals(uri.getScheme())) {
			String[] proj = { MediaStore.MediaColumns.DATA };
			Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
				}
				cursor.close();
			}
		}
		map.put("path", path);
		return map;
	}

	/**
	 * 按控件大小缩放图片
	 * @param bitmap
	 * @param view
	 * @return
	 */
	public static Bitmap compressImage(Bitmap bitmap, ImageView view) {
		int w = view.getWidth();
		int h = view.getHeight();
		// A view not yet laid out reports 0, and the bitmap is returned unscaled.
		if (w <= 0 || h <= 0) {
			return bitmap;
		}
		// The smaller ratio keeps the aspect and fits both sides, e.g. 800×600 into 400×400:
		// min(0.5, 0.667) = 0.5, giving 400×300.
		float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
		int sw = Math.max(1, (int) (bitmap.getWidth() * scale));
		int sh = Math.max(1, (int) (bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, sw, sh, true);
	}

	/**
	 * 压缩图片质量，直到不大于size KB
	 * @param bitmap
	 * @param size		KB
	 * @return
	 */
	public static Bitmap compressImage(Bitmap bitmap, int size) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Size is counted in whole KB by integer division, so 1023 bytes counts as 0. Quality
		// falls 100, 90, … and stops at 10 even if the limit is still exceeded.
		while (baos.toByteArray().length / 1024 > size && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// Decoding returns a bitmap with the lower quality's artifacts; the byte size applies to
		// the JPEG, not to the result.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}

	/**
	 * 横竖与控件不一致时把图片转90度
	 * @param bitmap
	 * @param view
	 * @return
	 */
	public static Bitmap rotationImage(Bitmap bitmap, ImageView view) {
		int w = view.getWidth();
		int h = view.getHeight();
		// >= counts a square as landscape; e.g. a 300×500 view and an 800×600 bitmap differ, so
		// the bitmap turns 90° to 600×800.
		if (w <= 0 || h <= 0 || (w >= h) == (bitmap.getWidth() >= bitmap.getHeight())) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
