/*
 * An ImageView that paints a percentage string in white over its own image, centred in the view.
 * setText stores the number with a "%" suffix and invalidates, so the next onDraw measures and
 * draws the new string. The text size comes from a dimension resource read once, when the view is
 * built.
 */
package com.zalritix.istouch.client.screenmoving.window.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalritix.istouch.client.screenmoving.sc.R;

public class CommonImageWithTextView extends ImageView {
	private Paint mPaint;
	/**
	 * Stays empty until setText is first called, so the view at first draws only its image.
	 */
	private String text = "";
	private int size = 0;

	public CommonImageWithTextView(Context context) {
		super(context);
		init();
	}

	public CommonImageWithTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CommonImageWithTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		size = getResources().getDimensionPixelSize(
				R.dimen.common_imageview_textsize);
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(size);
	}

	// 虚方法重写
	@SuppressLint("DrawAllocation")
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Rect rect = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), rect);
		// getTextBounds measures from the baseline origin, so rect.centerY() is negative for text
		// that sits above the baseline. With height 100 and centerY -10: mMove = (50 + 10) / 4 =
		// 15 and ty = 50 + 10 + 15 = 75. Integer division truncates each step.
		int mMove = ((getHeight() / 2 - rect.centerY()) / 4);
		// For example, width 200 and centerX 20 gives tx = 80, which puts the middle of the text
		// at x = 100.
		int tx = getWidth() / 2 - rect.centerX();
		int ty = getHeight() / 2 - rect.centerY() + mMove;
		canvas.drawText(text, tx, ty, mPaint);

		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void setText(int text) {
		set(text);
	}

	private void set(int text) {
		// For example, 42 becomes "42%". invalidate() schedules onDraw, which draws the new
		// string.
		this.text = text + "%";

		invalidate();
	}
}
