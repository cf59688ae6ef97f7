/*
 * A square level-select button that calls the game's playWithLevel with its level number when
 * clicked. It draws a bordered, filled rectangle with the level number and, when positive, the
 * score. When locked it shows a centred lock icon instead. Locking fixes the fill colour and
 * blocks both clicks and selection highlighting.
 */
package com.midanor.app.fishing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.zalbevo.engine.BaseButton;
import com.zalbevo.engine.IntegerText;
import com.zalbevo.engine.Text;

public class LevelButton extends BaseButton {

	private final int mLevel;
	private int mScore;
	private boolean mLocked;

	private final int mSelectedColor, mUnselectedColor;
	
	private final float mLockX, mLockY;
	
	private final IntegerText mLevelText;
	private final IntegerText mScoreText;
	
	private final Bitmap mLockBitmap;

	private final Paint mRectPaint, mBorderPaint;
	private final float mInnerX0, mInnerY0, mInnerX1, mInnerY1;
	
	public LevelButton(final Game pGame, int pLevel, float pX, float pY, float pWidth,
			float pHeight, Typeface pTypeface, int pTextSize, float pTextScaleX,
			int pTextColor, int pBorderColor, int pUnselectedColor, int pSelectedColor, Bitmap pLockBitmap) {
		super(pX, pY, pWidth, pHeight, new ButtonClickedListener() {

			@Override
			public void onButtonClicked() {
				pGame.playWithLevel(pLevel);
			}

		});

		mLevel = pLevel;
		
		mLockBitmap = pLockBitmap;
		mSelectedColor = pSelectedColor;
		mUnselectedColor = pUnselectedColor;
		
		// Top-left corner that centres the lock bitmap on the button.
		mLockX = mCenterX - mLockBitmap.getWidth() * 0.5f;
		mLockY = mCenterY - mLockBitmap.getHeight() * 0.5f;
		
		mBorderPaint = new Paint();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(pBorderColor);
		mBorderPaint.setStrokeWidth(1f);

		mRectPaint = new Paint();
		mRectPaint.setStyle(Paint.Style.FILL);
		
		// The fill is inset half a pixel so it does not cover the 1 px border stroke.
		mInnerX0 = mX0 + 0.5f;
		mInnerY0 = mY0 + 0.5f;
		mInnerX1 = mX1 - 0.5f;
		mInnerY1 = mY1 - 0.5f;

		mLevelText = new IntegerText("",
				mLevel,
				mCenterX,
				mCenterY - 4f,
				0,
				pTypeface,
				pTextColor,
				pTextSize,
				pTextScaleX,
				Text.HorizontalAlign.CENTER,
				Text.VerticalAlign.CENTER);

		// The score sits in the bottom-right corner at 60% of the level text size.
		mScoreText = new IntegerText("",
				0,
				mInnerX1 - 2f,
				mInnerY1 - 2f,
				0,
				pTypeface,
				pTextColor,
				(int) (pTextSize * 0.6f),
				1f,
				Text.HorizontalAlign.RIGHT,
				Text.VerticalAlign.BOTTOM);
		
		// Sets the initial unlocked fill colour.
		setLocked(false);
	}

	public void setScore(int pScore) {
		mScore = pScore;
		mScoreText.setIntValue(pScore);
	}
	
	public void setLocked(boolean pLocked) {
		mLocked = pLocked;
		// Locked buttons keep the selected colour, because onSelected and onUnselected skip them.
		mRectPaint.setColor(mLocked ? mSelectedColor : mUnselectedColor);
	}
	
	@Override
	public void onUnselected() {
		if (!mLocked) {
			mRectPaint.setColor(mUnselectedColor);
		}
	}

	@Override
	public void onSelected() {
		if (!mLocked) {
			mRectPaint.setColor(mSelectedColor);
		}
	}

	@Override
	public void onClick() {
		// Locked buttons swallow clicks, so their listener never starts the level.
		if (!mLocked) {
			super.onClick();
		}
	}
	
	@Override
	public void update(float pSecondsElapsed) {
	}

	@Override
	public void doDraw(Canvas pCanvas) {
		pCanvas.drawRect(mX0, mY0, mX1, mY1, mBorderPaint);
		pCanvas.drawRect(mInnerX0, mInnerY0, mInnerX1, mInnerY1, mRectPaint);

		if (!mLocked) {
			mLevelText.draw(pCanvas);
			// A zero score is not drawn.
			if (mScore > 0) {
				mScoreText.draw(pCanvas);
			}
		}
		else {
			pCanvas.drawBitmap(mLockBitmap, mLockX, mLockY, null);
		}
	}

}
