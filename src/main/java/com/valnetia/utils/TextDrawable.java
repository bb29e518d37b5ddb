/*
 * Drawable that draws a single text in black with anti-aliasing. Alpha and colour filter go to the
 * Paint used for drawing.
 */
package com.valnetia.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws a text (the currency symbol) with its baseline at y.
 */
public class TextDrawable extends Drawable {

	private final String text;
	private final Paint paint;
	/**
	 * Baseline in pixels from the drawable's top.
	 */
	private final int y;

	public TextDrawable(String text, float textSize, int y) {
		this.text = text;
		this.y = y;
		this.paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
	}

	@Override
	public void draw(Canvas canvas) {
		// The text is drawn from x = 0 with left alignment, so it starts at the left edge.
		canvas.drawText(text, 0, y, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// TRANSLUCENT, because only the glyphs are painted and the rest of the bounds stays
		// transparent.
		return PixelFormat.TRANSLUCENT;
	}
}
