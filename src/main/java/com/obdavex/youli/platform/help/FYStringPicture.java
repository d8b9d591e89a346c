/*
 * Draws two text lines onto a 600×240 white bitmap and stores it as a PNG in MediaStore's external
 * images collection. A row is inserted first to get a target URI, and the image is then written
 * through that URI. On any exception the inserted row is deleted so that no empty image entry is
 * left behind.
 */
package com.obdavex.youli.platform.help;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * 把游客账号和密码画成图片保存到相册 (恢复码)
 */
public class FYStringPicture {

	private static FYStringPicture instance;

	public static FYStringPicture getInstance() {
		if (instance == null) {
			instance = new FYStringPicture();
		}
		return instance;
	}

	/**
	 * 在后台线程调用; 保存成功返回 true
	 */
	public boolean saveScan(Context context, String account, String password) {
		Bitmap bitmap = Bitmap.createBitmap(600, 240, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(36);
		canvas.drawText("账号: " + account, 40, 100, paint);
		canvas.drawText("密码: " + password, 40, 170, paint);

		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		// The millisecond time in the name keeps repeated saves for the same account from sharing
		// a display name.
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "fy_" + account + "_" + System.currentTimeMillis() + ".png");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = null;
		try {
			uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (uri == null) {
				return false;
			}
			OutputStream out = resolver.openOutputStream(uri);
			boolean ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return ok;
		} catch (Exception e) {
			FYLogUtils.d("saveScan error " + e);
			if (uri != null) {
				resolver.delete(uri, null, null);
			}
			return false;
		} finally {
			// Runs on success and on failure, freeing the bitmap's pixel memory once it has been
			// compressed or given up.
			bitmap.recycle();
		}
	}
}
