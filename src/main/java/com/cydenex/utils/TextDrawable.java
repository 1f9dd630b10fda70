/*
 * Draws a filled rounded rectangle or oval in one colour, with white text centred on it and sized
 * to the bounds on every draw. The Builder picks the shape and passes the text and fill colour to
 * the private constructor. The fill uses ShapeDrawable's own paint, and the text uses a separate
 * anti-aliased paint.
 */
package com.cydenex.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

import java.util.Arrays;

/**
 * A solid shape in one colour with a text drawn in white at its centre.
 */
public class TextDrawable extends ShapeDrawable {
	private final String text;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private TextDrawable(Shape shape, String text, int color) {
		super(shape);
		this.text = text;
		getPaint().setColor(color);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public static Builder builder() {
		return new Builder();
	}

	// No size of its own (ShapeDrawable says 0, which an ImageView does not draw): it fills its bounds.
	@Override
	public int getIntrinsicWidth() {
		return -1;
	}

	@Override
	public int getIntrinsicHeight() {
		return -1;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Rect bounds = getBounds();
		// A third of the height, narrowed until the text fits in four fifths of the width.
		textPaint.setTextSize(bounds.height() / 3f);
		float width = textPaint.measureText(text);
		if (width > bounds.width() * 0.8f) {
			// For example, bounds 90 wide and 90 tall give size 30; if the text then measures 100,
			// which exceeds 72, the size becomes 30 × 72 / 100 = 21.6.
			textPaint.setTextSize(textPaint.getTextSize() * bounds.width() * 0.8f / width);
		}
		// ascent is negative, so with ascent −30 and descent 8 the baseline sits 11 below the
		// centre, which centres the glyphs vertically.
		float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
	}

	public static class Builder {
		public TextDrawable buildRoundRect(String text, int color, int radius) {
			float[] radii = new float[8];
			// One radius for all four corners, both x and y.
			Arrays.fill(radii, radius);
			return new TextDrawable(new RoundRectShape(radii, null, null), text, color);
		}

		public TextDrawable buildRound(String text, int color) {
			return new TextDrawable(new OvalShape(), text, color);
		}
	}
}
