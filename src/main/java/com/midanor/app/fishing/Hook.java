/*
 * Simulates a fishing hook that swings on a rope like a pendulum, dives along the rope's direction
 * when touched, and reels back up, reporting catches to the game scene. Each update either
 * advances the swing by a fixed time step or moves the hook in a straight line. It then commits
 * the temporary position (mTmpX1, mTmpY1), recomputes the rope angle, and maps the hook-head
 * offset through a matrix that mirrors draw's transform. The scene is asked for collisions only
 * while the hook dives, and swinging resumes once the hook climbs back to rope length.
 */
package com.midanor.app.fishing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.zalbevo.engine.MathUtil;

public class Hook {

	private final GameScene mGameScene;
	
	private final Bitmap mHookBitmap;
	
    /**
     * Hook-head tip in the bitmap's own coordinates; it is mapped to screen space every frame for
     * collision tests.
     */
    private final float mHookHeadOffsetX = 4.5f;
    private final float mHookHeadOffsetY = 26f;

	// 时间间隔(秒)
	private final float mTimeSpan = 0.031f;
	
	private final int mWidthPixels, mHeightPixels;
	
	private float mMaxBoundaryY;
	private float mMinBoundaryX, mMaxBoundaryX;
	
	private float mHookDownSpeed;
	private boolean mHookDownToWater;
	
	/** 重力 */ 
	private float mGravity;
	
	private float mRadius;
	
	/**
	 * Pivot of the rope; while swinging, the hook end stays on a circle of mRadius around it.
	 */
	private float mX0, mY0;
	/**
	 * Candidate position produced by the move methods; update copies it into mX1/mY1.
	 */
	private float mTmpX1, mTmpY1;
	private float mX1, mY1;
	/**
	 * Lowest point of the swing, directly below the pivot.
	 */
	private float mBaseX1, mBaseY1;
	
	private float mRotateCenterX, mRotateCenterY;
	private float mX, mY;
	
	private boolean isRunning;
	private boolean isRotate;
	
	private boolean isCaughtFish;
	
	private int mConsecutiveCatches;

	private float mCaughtFishWeight;
	
	private boolean mMoveLeft, mMoveUp;
	
	private float mStartVelocity;
	private float mCurrentVelocity, mMaxVelocity;
	
	private float mDisplacementX;
	
	private float mMaxAngle;
	private float mMaxRadian;
	
	/** 延动画运动时间 */ 
	private float mTime;
	/** 动画运动开始点 */ 
	private float mStartPointX;

	private final float[] mBaseHookHeadPoints;
	private float[] mHookHeadPoints;
	private Matrix mHookHeadPointsMatrix;
	
	private Paint mPaint;
	
	private float mAngle;

	public Hook(GameScene pGameScene, int pWidthPixels, int pHeightPixels, Bitmap pHookBitmap, float pX, float pY, float pRotateCenterX, float pRotateCenterY, float pRadius, float pMaxAngle, int pModeId) {
		mGameScene = pGameScene;
		mHookBitmap = pHookBitmap;
		
		mRadius = pRadius;
		
		mWidthPixels = pWidthPixels;
		mHeightPixels = pHeightPixels;
		
		mMaxBoundaryY = mHeightPixels;
		
		// Horizontal limits reach 200 px beyond either screen edge; crossing them or the bottom
		// edge ends the dive.
		mMinBoundaryX = -200;
		mMaxBoundaryX = mWidthPixels + 200;
				
		// Dive and retract distance per update, about 14 px on a 480 px high screen.
		mHookDownSpeed = mHeightPixels * 0.029166f;
		
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStrokeWidth(0.5f);
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		
		mX0 = pX;
		mY0 = pY;
	    mBaseX1 = mX0;
	    mBaseY1 = mY0 + mRadius;
	    
	    mMaxAngle = pMaxAngle;
	    mMaxRadian = (float) MathUtil.angleToRadian(mMaxAngle);
	    
	    mRotateCenterX = pRotateCenterX;
	    mRotateCenterY = pRotateCenterY;
	    
	    mBaseHookHeadPoints = new float[] {
	    		mHookHeadOffsetX,
	    		mHookHeadOffsetY,
	    };
	    
	    mHookHeadPoints = new float[2];
		
	    mHookHeadPointsMatrix = new Matrix();
	    
		reset(pModeId);
		
	}

	public void reset(int pModeId) {
		isRunning = true;
		
		isRotate = true;
		isCaughtFish = false;
		mConsecutiveCatches = 0;
		mCaughtFishWeight = 0;
		
		mGravity = Global.HOOK_GRAVITY[pModeId];
		
		mMoveLeft = true;
		mMoveUp = true;

		mHookDownToWater = false;
		mAngle = 0;
		// Speed at the bottom of a pendulum released from mMaxRadian, from energy conservation v =
		// sqrt(2gr(1 - cos θ)); e.g. r = 100, θ = 60°, g = 1 gives sqrt(100) = 10.
		mMaxVelocity = (float) Math.sqrt(2 * mGravity * mRadius * (1 - Math.cos(mMaxRadian)));
		
		mX1 = mBaseX1;
		mY1 = mBaseY1;
		mX = mX1 - mRotateCenterX;
		mY = mY1 - mRotateCenterY;
		
		mTime = 0;
		// The swing starts at the bottom, moving left and outward at full speed.
		mStartPointX = mX1;
		mStartVelocity = mMaxVelocity;

		// Rotating about the rotate center and then translating matches draw's canvas transform,
		// so the mapped head point sits where the hook bitmap is drawn.
		mHookHeadPointsMatrix.reset();
		mHookHeadPointsMatrix.postRotate(-mAngle, mRotateCenterX, mRotateCenterY);
		mHookHeadPointsMatrix.postTranslate(mX, mY);
		mHookHeadPointsMatrix.mapPoints(mHookHeadPoints, mBaseHookHeadPoints);
	}

	public float getMaxY() {
		// Lowest screen y of the resting hook: the bottom of the swing plus the bitmap height.
		return mBaseY1 + mHookBitmap.getHeight();
	}
	
	public void update(float pSecondsElapsed) {
		if (isRunning) {
			if (isRotate) {
				hookRotateMove();
				
	        	// Rope angle measured from the pivot; it is negative when the hook is left of the
	        	// pivot, and negating it in the rotation tilts the bitmap with the rope.
	        	mAngle = (float) MathUtil.radianToAngle(Math.atan((mTmpX1 - mX0)/ (mTmpY1 - mY0)));
	        	
	    		// The swing clock advances by the fixed mTimeSpan on each call, independent of
	    		// pSecondsElapsed.
	    		mTime += mTimeSpan;
			} else {
				hookTranslationMove();
			}
			
			mX1 = mTmpX1;
			mY1 = mTmpY1;

			mX = mX1 - mRotateCenterX;
			mY = mY1 - mRotateCenterY;
			
			mHookHeadPointsMatrix.reset();
			mHookHeadPointsMatrix.postRotate(-mAngle, mRotateCenterX, mRotateCenterY);
			mHookHeadPointsMatrix.postTranslate(mX, mY);
			
			mHookHeadPointsMatrix.mapPoints(mHookHeadPoints, mBaseHookHeadPoints);
			
			// Collisions are tested only while diving; a hit switches the hook to retracting, and
			// the fish's weight slows it.
			if (!isRotate && mHookDownToWater
					&& mGameScene.checkCollision(mHookHeadPoints[0], mHookHeadPoints[1])) {
				isCaughtFish = true;
				mHookDownToWater = false;
				mCaughtFishWeight = mGameScene.getCaughtWeight();
				mGameScene.doVibrate();
			}
		}
	}
	
	/**
	 * Approximates the swing as uniformly accelerated horizontal motion, with mGravity as the
	 * acceleration. Moving outward (mMoveUp) decelerates from mStartVelocity, and moving back
	 * toward the bottom accelerates from rest. With mMaxVelocity 10 and gravity 1, the peak is
	 * 10²/(2·1) = 50 px out, reached after about 323 steps of 0.031.
	 */
	public void hookRotateMove() {
		// 根据时间和加速度计算速度
		if (mMoveUp) {
			// 向复方向移动
			// V^2 - Vo^2 = 2as;
			// V - Vo= at;
			mDisplacementX = mStartVelocity * mTime
					- mTime * 0.5f * mTime
					* mGravity;

			mCurrentVelocity = mStartVelocity - mGravity * mTime;
		} else {
			// 向正方向移动
			// V^2 - Vo^2 = 2as;
			// V - Vo= at;
			mDisplacementX = mStartVelocity * mTime
					+ mTime * 0.5f * mTime
					* mGravity;
			mCurrentVelocity = mStartVelocity + mGravity * mTime;
		}
		if (mMoveLeft) {
			mTmpX1 = mStartPointX - mDisplacementX;
		} else {
			mTmpX1 = mStartPointX + mDisplacementX;
		}

		// In the returning phase only, passing the bottom point clamps the hook there and restarts
		// it outward at full speed on the other side.
		if (mMoveLeft && !mMoveUp) {
			if (mTmpX1 <= mBaseX1) {
				// 当超过最小点时
				mTmpX1 = mBaseX1;
				mMoveUp = !mMoveUp;
				mStartPointX = mBaseX1;
				mTime = 0;
				mStartVelocity = mMaxVelocity;
			}
		} else if (!mMoveLeft && !mMoveUp) {
			if (mTmpX1 >= mBaseX1) {
				// 当超过最小点时
				mTmpX1 = mBaseX1;
				mMoveUp = !mMoveUp;
				mStartPointX = mBaseX1;
				mTime = 0;
				mStartVelocity = mMaxVelocity;
			}
		}
		
		// Places the hook on the lower half of the rope circle for the new x.
		mTmpY1 = (float) (Math.sqrt(mRadius * mRadius
				- (mTmpX1 - mX0) * (mTmpX1 - mX0)) 
				+ mY0);
		
		// Zero speed marks the top of the arc: reverse direction, switch to the returning phase
		// and restart from rest at this x.
		if (mCurrentVelocity <= 0) {
			mMoveLeft = !mMoveLeft;
			mMoveUp = !mMoveUp;
			mStartPointX = mTmpX1;
			mTime = 0;
			mStartVelocity = 0;
		}		
	}
	
	/**
	 * Moves the hook along the rope direction: y changes by the speed times cos of the angle, and
	 * x follows by tan, so the hook stays on the line through the pivot.
	 */
	public void hookTranslationMove() {
		if (isRunning) {
			double rad = (float) MathUtil.angleToRadian(mAngle);
			if (mHookDownToWater) {
				mTmpY1 = (float) (mY1 + mHookDownSpeed * Math.cos(rad));
			} else if (isCaughtFish) {
				mTmpY1 = (float) (mY1 - (mHookDownSpeed - mCaughtFishWeight) * Math.cos(rad));
				// The up sound is requested on every retracting step that carries a fish.
				mGameScene.playUpSound();
			} else {
				mTmpY1 = (float) (mY1 - mHookDownSpeed * Math.cos(rad));
			}
			mTmpX1 = (float) (mX1 + (mTmpY1 - mY1) * Math.tan(rad));
			// update still commits the out-of-range position; clearing mHookDownToWater makes the
			// next call retract, and the catch streak resets.
			if (mTmpY1 > mMaxBoundaryY 
					|| mTmpX1 < mMinBoundaryX
					|| mTmpX1 > mMaxBoundaryX) {
				mHookDownToWater = false;
				mConsecutiveCatches = 0;
				mGameScene.setConsecutiveCatches(mConsecutiveCatches);
				return;
			}
			// Retraction ends when the hook climbs back to rope length at the current angle. It is
			// snapped onto that circle point, and swinging resumes with the phase and clock it had
			// when the dive began.
			if (!mHookDownToWater && !isRotate && mTmpY1 <= (mRadius
					* Math.cos(rad) + mY0)) {
				if (isCaughtFish) {
					mConsecutiveCatches++;
					mGameScene.setConsecutiveCatches(mConsecutiveCatches);
				}
				mGameScene.releaseCaughtFish();
				isCaughtFish = false;
				mCaughtFishWeight = 0;
				isRotate = true;
				mTmpY1 = (float) (mRadius * Math.cos(rad) + mY0);
				mTmpX1 = (float) (mX0 + (mTmpY1 - mY0) * Math.tan(rad));
			}
		}
	}
	
	public float getCollisionX() {
		return mHookHeadPoints[0];
	}

	public float getCollisionY() {
		return mHookHeadPoints[1];
	}
	
	public void draw(Canvas pCanvas) {

		// Rope from the pivot to the hook end.
		pCanvas.drawLine(mX0, mY0, mX1, mY1, mPaint);

		pCanvas.save();
		pCanvas.translate(mX, mY);
		pCanvas.rotate(-mAngle, mRotateCenterX, mRotateCenterY);
		pCanvas.drawBitmap(mHookBitmap, 0, 0, mPaint);
		pCanvas.restore();

	}
	
	/**
	 * A touch starts a dive only while the hook swings; touches during a dive or retraction are
	 * ignored.
	 */
	public void onTouchDown() {
		if (isRotate) {
			isRotate = false;
			mHookDownToWater = true;
		}
	}
	
}
