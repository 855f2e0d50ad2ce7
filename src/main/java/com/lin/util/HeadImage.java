package com.lin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/* 图片处理: 缩放到指定大小并切圆角 */
public class HeadImage {

	/**
	 * A new x by y bitmap holding the image scaled into a w by h frame (centred) with corners
	 * rounded by rx, ry; 0 gives square corners, half the size a round picture.
	 */
	public Bitmap createFramedPhoto(int x, int y, int w, int h, Bitmap image, float rx, float ry) {
		if (image == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
		RectF frame = new RectF((x - w) / 2f, (y - h) / 2f, (x + w) / 2f, (y + h) / 2f);
		Matrix matrix = new Matrix();
		matrix.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()), frame, Matrix.ScaleToFit.FILL);
		BitmapShader shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setShader(shader);
		new Canvas(output).drawRoundRect(frame, rx, ry, paint);
		return output;
	}
}
