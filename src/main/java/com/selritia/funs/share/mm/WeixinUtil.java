/*
 * Encodes a bitmap as PNG bytes, as used for a WeChat thumbnail.
 */
package com.selritia.funs.share.mm;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WeixinUtil {

	/** The bitmap as PNG bytes; the bitmap is recycled afterwards when needRecycle is true. */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so quality 100 changes nothing; the bytes are written before recycling,
		// so they stay usable.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
