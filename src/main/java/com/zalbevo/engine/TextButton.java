/*
 * Draws a button as centered text, with an optional rectangular outline, and switches both between
 * two colors as BaseButton reports selection changes.
 */
package com.zalbevo.engine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

public class TextButton extends BaseButton {
	private final Paint mPaint;

	/** 选中状态的颜色 */
	private final int mSelectedColor;
	/** 未选中状态的颜色 */
	private final int mUnselectedColor;
	/** 显示的文字 */
	private final Text mText;

	/** 是否显示边框 */
	private final boolean mShowBorder;

	/**
	 * 构造方法
	 */
	public TextButton(final String pText, final float pX, final float pY, final float pWidth, final float pHeight,
			final Typeface pTypeface, final int pTextSize, final float pTextScaleX, final boolean pShowBorder,
			final int pUnselectedColor, final int pSelectedColor,
			final BaseButton.ButtonClickedListener pButtonClickedListener) {
		// The label is anchored at the inherited center coordinates and aligned centered both
		// ways.
		super(pX, pY, pWidth, pHeight, pButtonClickedListener);

		mShowBorder = pShowBorder;
		mSelectedColor = pSelectedColor;
		mUnselectedColor = pUnselectedColor;

		// 初始化之
		mText = new Text(pText, mCenterX, mCenterY, pTypeface, pUnselectedColor, pTextSize, pTextScaleX,
				Text.HorizontalAlign.CENTER, Text.VerticalAlign.CENTER);
		mPaint = new Paint();
		// STROKE draws only the outline of the border rectangle.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mUnselectedColor);
	}

	@Override
	public void onSelected() {
		// The text and the border change color together so that they stay matched.
		mText.setColor(mSelectedColor);
		mPaint.setColor(mSelectedColor);
	}

	@Override
	public void onUnselected() {
		mText.setColor(mUnselectedColor);
		mPaint.setColor(mUnselectedColor);
	}

	@Override
	public void update(final float pSecondsElapsed) {
	}

	@Override
	public void doDraw(final Canvas pCanvas) {
		if (mShowBorder) {
			// The border is drawn before the text, so the label sits on top of it.
			pCanvas.drawRect(mX0, mY0, mX1, mY1, mPaint);
		}
		mText.draw(pCanvas);
	}
}
