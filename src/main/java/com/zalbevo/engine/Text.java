/*
 * A single line of text placed by an anchor point and an alignment. setPosition measures the
 * string width with the paint and takes the height from the font metrics, then derives the box
 * corners from the alignment. draw puts the baseline one ascent below the box top. setText re-runs
 * the layout at the same anchor, while color, shadow and underline changes leave the box as it is.
 */
package com.zalbevo.engine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * 单行文字：(x, y) 是文字测量框按对齐方式对齐的点。
 */
public class Text {
	// ===========================================================
	// Fields
	// ===========================================================
	private final Paint mPaint;
	/**
	 * Taken once in the constructor; the text size has no setter afterwards, so the metrics stay
	 * in step with the paint.
	 */
	private final Paint.FontMetrics mFontMetrics;
	private final HorizontalAlign mHorizontalAlign;
	private final VerticalAlign mVerticalAlign;

	private String mText;
	/** 对齐点 */
	private float mX, mY;
	/** 测量框 */
	private float mX0, mY0, mX1, mY1;

	// ===========================================================
	// Constructors
	// ===========================================================
	public Text(final String pText, final float pX, final float pY, final Typeface pTypeface, final int pColor,
			final int pTextSize, final float pTextScaleX, final HorizontalAlign pHorizontalAlign,
			final VerticalAlign pVerticalAlign) {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTypeface(pTypeface);
		mPaint.setColor(pColor);
		mPaint.setTextSize(pTextSize);
		mPaint.setTextScaleX(pTextScaleX);
		// Must come after typeface, size and scale are set, or the metrics would describe the
		// paint's defaults.
		mFontMetrics = mPaint.getFontMetrics();
		mHorizontalAlign = pHorizontalAlign;
		mVerticalAlign = pVerticalAlign;
		mText = pText;
		// Last, because setPosition measures mText and switches on both alignments.
		setPosition(pX, pY);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	public void setColor(final int pColor) {
		mPaint.setColor(pColor);
	}

	public void setText(final String pText) {
		mText = pText;
		// Re-measures so the box keeps the old anchor: centered text stays centered when its
		// length changes.
		setPosition(mX, mY);
	}

	public void setPosition(final float pX, final float pY) {
		mX = pX;
		mY = pY;
		final float aWidth = mPaint.measureText(mText);
		// Ascent is negative, so this is the full line height from ascent to descent.
		final float aHeight = mFontMetrics.descent - mFontMetrics.ascent;

		switch (mHorizontalAlign) {
		case CENTER:
			// Width 80 at x 100 gives a box from 60 to 140.
			mX0 = pX - aWidth * 0.5f;
			break;
		case RIGHT:
			mX0 = pX - aWidth;
			break;
		// LEFT and TOP fall to these defaults, putting the box's top-left corner at the point.
		default:
			mX0 = pX;
			break;
		}
		switch (mVerticalAlign) {
		case CENTER:
			mY0 = pY - aHeight * 0.5f;
			break;
		case BOTTOM:
			// BOTTOM puts the descent line, not the baseline, at pY.
			mY0 = pY - aHeight;
			break;
		default:
			mY0 = pY;
			break;
		}
		mX1 = mX0 + aWidth;
		mY1 = mY0 + aHeight;
	}

	public float getX0() {
		return mX0;
	}

	public float getX1() {
		return mX1;
	}

	public float getY0() {
		return mY0;
	}

	public float getY1() {
		return mY1;
	}

	public float getWidth() {
		// Width and height come from the stored box, so they reflect the last setPosition or
		// setText.
		return mX1 - mX0;
	}

	public float getHeight() {
		return mY1 - mY0;
	}

	public void setShadowLayer(final float pRadius, final float pDx, final float pDy, final int pColor) {
		mPaint.setShadowLayer(pRadius, pDx, pDy, pColor);
	}

	public void setUnderline(final boolean pUnderline) {
		mPaint.setUnderlineText(pUnderline);
	}

	// ===========================================================
	// Methods
	// ===========================================================
	public void draw(final Canvas pCanvas) {
		// The baseline lies one ascent below the top of the box.
		pCanvas.drawText(mText, mX0, mY0 - mFontMetrics.ascent, mPaint);
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	public enum HorizontalAlign {
		LEFT, CENTER, RIGHT
	}

	public enum VerticalAlign {
		TOP, CENTER, BOTTOM
	}
}
