/*
 * Draws a rounded rectangle or a circle with a soft drop shadow as a View background. A builder
 * collects the shape, fill, corner radius and shadow settings, and apply() installs the result on
 * a view. setBounds must run before draw, because it computes the inset rectangle that both the
 * shadow pass and the fill pass use. Each draw paints the shadow first and the fill on top.
 */
package com.pelmenix.webrtcclient.common.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class RoundedShadowDrawable extends Drawable {
	private int shape;// shape of drawable, 1 means rounded rect, any other
						// value means circle.
	private Paint shadowPaint;
	private Paint fillPaint;
	private int[] colors;
	private int radius = 12; // radius for rect
	private int shadowRadius = 18; // shadow radius
	private int offsetX = 0;
	private int offsetY = 0;
	private RectF bounds;

	private RoundedShadowDrawable(int shape, int[] colors, int radius,
			int shadowColor, int shadowRadius, int offsetX, int offsetY) {
		this.shape = shape;
		this.colors = colors;
		this.radius = radius;
		this.shadowRadius = shadowRadius;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		shadowPaint = new Paint();
		shadowPaint.setColor(Color.TRANSPARENT);
		shadowPaint.setAntiAlias(true);
		shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
		// The shadow paint's own color is transparent, so this paint contributes only the blurred
		// shadow from its shadow layer and not a solid shape.
		shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
	}

	public static void apply(View view, int color, int radius, int shadowColor,
			int shadowRadius, int offsetX, int offsetY) {
		RoundedShadowDrawable drawable = new RoundedShadowDrawable.ShadowBuilder()
				.setColor(color).setRadius(radius).setShadowColor(shadowColor)
				.setShadowRadius(shadowRadius).setOffsetX(offsetX)
				.setOffsetY(offsetY).build();
		// Switches the view to software rendering, so the paint's shadow layer is actually drawn
		// on the shape.
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		ViewCompat.setBackground(view, drawable);
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		// One color fills solidly; two or more colors become a left-to-right gradient, rebuilt on
		// each draw from the current bounds.
		if (colors != null) {
			if (colors.length == 1) {
				fillPaint.setColor(colors[0]);
			} else {
				fillPaint.setShader(new LinearGradient(bounds.left, bounds.height() / 2, bounds.right, bounds.height() / 2, colors, null, Shader.TileMode.CLAMP));
			}
		}
		// Any shape other than 1 draws a circle centered in the bounds, with a diameter equal to
		// the shorter side.
		if (shape == 1) {// shape of round rect
			canvas.drawRoundRect(bounds, radius, radius, shadowPaint);
			canvas.drawRoundRect(bounds, radius, radius, fillPaint);
		} else {
			canvas.drawCircle(bounds.centerX(), bounds.centerY(),
					Math.min(bounds.width(), bounds.height()) / 2, shadowPaint);
			canvas.drawCircle(bounds.centerX(), bounds.centerY(),
					Math.min(bounds.width(), bounds.height()) / 2, fillPaint);
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * Alpha and the color filter reach only the shadow paint; the fill keeps its own alpha and
	 * colors.
	 */
	@Override
	public void setAlpha(int alpha) {
		shadowPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(@Nullable ColorFilter cf) {
		shadowPaint.setColorFilter(cf);
	}

	/**
	 * Insets by the shadow radius on each side and shifts against the offset, so the offset blur
	 * stays inside the view. Example: bounds 0,0,100,60 with shadow radius 18 and offsets 0,4
	 * gives 18,14,82,38, and the shadow then reaches down to 38+4+18=60.
	 */
	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		bounds = new RectF(left + shadowRadius - offsetX, top + shadowRadius
				- offsetY, right - shadowRadius - offsetX, bottom - shadowRadius
				- offsetY);
	}

	/**
	 * Defaults to a transparent rounded rectangle with a 12px corner and an 18px shadow. Each
	 * setter returns the builder so calls can be chained.
	 */
	public static class ShadowBuilder {
		private int shape = 1;// shape of drawable, 1 means rounded rect, any
								// other value means circle.
		private int[] colors;
		private int radius = 12; // radius for rect
		private int shadowRadius = 18; // shadow radius
		private int shadowColor = Color.parseColor("#4d000000");
		private int offsetX = 0;
		private int offsetY = 0;

		public ShadowBuilder() {
			colors = new int[1];
			colors[0] = Color.TRANSPARENT;
		}

		public ShadowBuilder setRadius(int radius) {
			this.radius = radius;
			return this;
		}

		public RoundedShadowDrawable build() {
			return new RoundedShadowDrawable(shape, colors, radius, shadowColor,
					shadowRadius, offsetX, offsetY);
		}

		public ShadowBuilder setShadowColor(int shadowColor) {
			this.shadowColor = shadowColor;
			return this;
		}

		public ShadowBuilder setShadowRadius(int shadowRadius) {
			this.shadowRadius = shadowRadius;
			return this;
		}

		public ShadowBuilder setOffsetX(int offsetX) {
			this.offsetX = offsetX;
			return this;
		}

		public ShadowBuilder setOffsetY(int offsetY) {
			this.offsetY = offsetY;
			return this;
		}

		/**
		 * Overwrites the single color slot, so a drawable built here always has a one-color fill.
		 */
		public ShadowBuilder setColor(int color) {
			this.colors[0] = color;
			return this;
		}
	}
}
