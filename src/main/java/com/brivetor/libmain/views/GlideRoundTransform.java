/*
 * Glide bitmap transformation that redraws a loaded image with rounded corners of a fixed radius.
 * transform hands off to roundCrop, which paints the source through a shader onto a pooled or
 * newly created bitmap of the same size.
 */
package com.brivetor.libmain.views;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideRoundTransform extends BitmapTransformation {

	/**
	 * Corner radius in canvas units passed to drawRoundRect; the no-argument constructor sets 4.
	 */
	private float radius = 0f;

	public GlideRoundTransform(float radius) {
		this.radius = radius;
	}

	public GlideRoundTransform() {
		this(4);
	}

	/**
	 * outWidth and outHeight are not used, so the result keeps the source's dimensions.
	 */
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth,
			int outHeight) {
		return roundCrop(pool, toTransform);
	}

	private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
		if (source == null)
			return null;

		// Reuses a pooled bitmap of matching size; a new one is created only when the pool returns
		// none.
		Bitmap result = pool.get(source.getWidth(), source.getHeight(),
				Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
					Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		// The shader fills the rounded rectangle with the source's pixels at the same positions.
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP));
		paint.setAntiAlias(true);
		RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
		canvas.drawRoundRect(rectF, radius, radius, paint);
		return result;
	}

	public void updateDiskCacheKey(MessageDigest messageDigest) {
		
	}
}
