/*
 * Draws one cell of a sprite sheet at a moving position and steps through a range of cells over
 * time. resetAnimatedSprite derives the cell size from the bitmap and grid. animation() sets the
 * frame range, timing and loop count and starts stepping. update() moves the sprite and advances
 * mCurrentFrame from elapsed seconds, and draw() turns mCurrentFrame into a source cell that it
 * copies unscaled to mX, mY, so the two share the frame index and the position.
 */
package com.zalbevo.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 帧动画精灵：一张 rows x cols 的图，帧按行编号。速度单位为每引擎帧(25 帧/秒)的像素。
 */
public class AnimatedSprite {
	// ===========================================================
	// Fields
	// ===========================================================
	/** BaseSurfaceView.BaseThread 的帧率 */
	private static final float FRAMES_PER_SECOND = 25;

	protected float mX;
	protected float mY;
	/** 单帧宽高 */
	protected float mWidth;
	protected float mHeight;
	/**
	 * Velocity is in pixels per engine frame; update multiplies it by seconds × 25, so 2 at a 0.04
	 * s step moves 2 pixels.
	 */
	protected float mVelocityX;
	protected float mVelocityY;

	private Bitmap mBitmap;
	private int mCols;
	/**
	 * Both rectangles are reused by each draw call.
	 */
	private final Rect mSrcRect = new Rect();
	private final RectF mDstRect = new RectF();

	private boolean mAnimationRunning;
	private int mFirstFrame;
	private int mLastFrame;
	private int mCurrentFrame;
	/**
	 * Milliseconds per frame; 0 or less keeps update from stepping frames at all.
	 */
	private long mFrameMillis;
	/**
	 * Milliseconds accumulated but not yet spent on a frame step; the remainder carries into the
	 * next update.
	 */
	private float mFrameTime;
	/** 剩余循环次数，-1 为无限 */
	private int mLoops;
	private AnimationListener mAnimationListener;

	// ===========================================================
	// Constructors
	// ===========================================================
	public AnimatedSprite(final float pX, final float pY, final Bitmap pBitmap, final int pRows, final int pCols) {
		resetAnimatedSprite(pX, pY, pBitmap, pRows, pCols);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	public void resetAnimatedSprite(final float pX, final float pY, final Bitmap pBitmap, final int pRows,
			final int pCols) {
		// Stops any running animation and shows cell 0; velocity and listener keep their old
		// values.
		mAnimationRunning = false;
		mBitmap = pBitmap;
		mCols = pCols;
		// Integer division: a 100-pixel-wide sheet with 3 columns gives 33-pixel cells and leaves
		// 1 pixel unused, and 0 columns or rows throws.
		mWidth = pBitmap.getWidth() / pCols;
		mHeight = pBitmap.getHeight() / pRows;
		mCurrentFrame = 0;
		setPosition(pX, pY);
	}

	public void setPosition(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	public void setVelocity(final float pVelocityX, final float pVelocityY) {
		mVelocityX = pVelocityX;
		mVelocityY = pVelocityY;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	public void animation(final int pFirstFrame, final int pLastFrame, final long pFrameMillis, final int pLoops,
			final AnimationListener pAnimationListener) {
		// pLoops counts full passes. 2 plays two, while 1 and 0 both play one because the count is
		// decremented before it is tested, and -1 repeats forever.
		mFirstFrame = pFirstFrame;
		mLastFrame = pLastFrame;
		mCurrentFrame = pFirstFrame;
		mFrameMillis = pFrameMillis;
		mFrameTime = 0;
		mLoops = pLoops;
		mAnimationListener = pAnimationListener;
		mAnimationRunning = true;
	}

	public void stopAnimation() {
		// Freezes on the current frame without calling the listener.
		mAnimationRunning = false;
	}

	public void update(final float pSecondsElapsed) {
		// Position moves even when no animation runs.
		mX += mVelocityX * pSecondsElapsed * FRAMES_PER_SECOND;
		mY += mVelocityY * pSecondsElapsed * FRAMES_PER_SECOND;

		if (!mAnimationRunning || mFrameMillis <= 0) {
			return;
		}
		mFrameTime += pSecondsElapsed * 1000;
		// Catches up on long steps: with 40 ms frames, a 0.1 s update advances two frames and
		// carries 20 ms.
		while (mAnimationRunning && mFrameTime >= mFrameMillis) {
			mFrameTime -= mFrameMillis;
			if (mCurrentFrame < mLastFrame) {
				mCurrentFrame++;
			} else if (mLoops == -1 || --mLoops > 0) {
				mCurrentFrame = mFirstFrame;
			} else {
				mAnimationRunning = false;
				if (mAnimationListener != null) {
					// Called after the running flag is cleared. If the listener starts a new
					// animation, mFrameTime is back at 0, so this loop ends without stepping it.
					mAnimationListener.onAnimationEnd(this);
				}
			}
		}
	}

	public void draw(final Canvas pCanvas) {
		// Frames are numbered row by row: frame 7 in a 3-column sheet is column 1, row 2.
		final int aLeft = (int) ((mCurrentFrame % mCols) * mWidth);
		final int aTop = (int) ((mCurrentFrame / mCols) * mHeight);
		mSrcRect.set(aLeft, aTop, aLeft + (int) mWidth, aTop + (int) mHeight);
		// The destination has the cell's size, so the frame is drawn unscaled.
		mDstRect.set(mX, mY, mX + mWidth, mY + mHeight);
		pCanvas.drawBitmap(mBitmap, mSrcRect, mDstRect, null);
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	public interface AnimationListener {
		/**
		 * Called once when the last loop ends, not on stopAnimation.
		 */
		void onAnimationEnd(AnimatedSprite pAnimatedSprite);
	}
}
