// Small stand-in for the "cutpic" picture-cropping view: an ImageView that shows its picture whole
// (fit centre), lays a square crop frame over it (dragging moves the frame) and clips the part of
// the bitmap inside the frame.
package com.aaaopen.cutpic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImageCut extends ImageView {
	private final RectF frame = new RectF();
	private final Paint paint = new Paint();
	private float lastX, lastY;

	public ImageCut(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(3);
	}

	/** Where the picture lies in the view, in view coordinates (empty before layout). */
	private RectF shown() {
		RectF r = new RectF();
		Drawable d = getDrawable();
		if (d != null) {
			r.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			getImageMatrix().mapRect(r);
			r.offset(getPaddingLeft(), getPaddingTop());
		}
		return r;
	}

	/** Lays the largest centred square that fits on the shown picture, less a margin. */
	public void setupView() {
		RectF img = shown();
		float side = Math.min(img.width(), img.height()) * 0.9f;
		frame.set(img.centerX() - side / 2, img.centerY() - side / 2, img.centerX() + side / 2, img.centerY() + side / 2);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			RectF img = shown();
			float dx = Math.max(img.left - frame.left, Math.min(img.right - frame.right, e.getX() - lastX));
			float dy = Math.max(img.top - frame.top, Math.min(img.bottom - frame.bottom, e.getY() - lastY));
			frame.offset(dx, dy);
			invalidate();
		}
		lastX = e.getX();
		lastY = e.getY();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!frame.isEmpty()) {
			canvas.drawRect(frame, paint);
		}
	}

	/** The part of the bitmap inside the frame; before setupView, the centred square of the bitmap. */
	public Bitmap onClip() {
		if (!(getDrawable() instanceof BitmapDrawable)) {
			return null;
		}
		Bitmap src = ((BitmapDrawable) getDrawable()).getBitmap();
		RectF r = new RectF(frame);
		Matrix toBitmap = new Matrix();
		if (!r.isEmpty() && getImageMatrix().invert(toBitmap)) {
			r.offset(-getPaddingLeft(), -getPaddingTop());
			toBitmap.postScale(src.getWidth() / (float) getDrawable().getIntrinsicWidth(),
					src.getHeight() / (float) getDrawable().getIntrinsicHeight());
			toBitmap.mapRect(r);
		} else {
			float side = Math.min(src.getWidth(), src.getHeight());
			r.set((src.getWidth() - side) / 2, (src.getHeight() - side) / 2, (src.getWidth() + side) / 2, (src.getHeight() + side) / 2);
		}
		int x = Math.max(0, Math.round(r.left)), y = Math.max(0, Math.round(r.top));
		int w = Math.min(src.getWidth() - x, Math.round(r.width())), h = Math.min(src.getHeight() - y, Math.round(r.height()));
		return Bitmap.createBitmap(src, x, y, Math.max(1, w), Math.max(1, h));
	}
}
