/*
 * Animates one fish swimming across the scene. Once the fish passes the left or right limit, it
 * respawns at a screen edge as the type from GameScene.getNextFishIndex. Type data comes from
 * GameScene bitmaps and Global tables, and speed and frame duration are looked up by mode and
 * type. After setFishCaught(true), the fish follows the hook and is drawn with its caught bitmap
 * until releaseCaughtFish respawns it.
 */
package com.midanor.app.fishing;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zalbevo.engine.AnimatedSprite;

public class FishSprite extends AnimatedSprite {	
	/**
	 * The sheet is cut into 2 rows of 7, giving frames 0 to 13 for the ranges chosen in resetFish.
	 */
	private static final int mRows = 2;
	private static final int mCols = 7;
	
	private final GameScene mGameScene;
		
	private final int mWidthPixels;
	private final int mHeightPixels;
	
	private final int mHalfWidthPixels;
	private final float mMinY;
	private final float mMaxY;
	
	private int mCurrentFishIndex;
	private boolean mMoveRight;
	
	private Bitmap mCaughtBitmap;
	private final int mMinXOffset = 5;
	private float mCaughtOffsetX;
	private float mCaughtOffsetY;
	private float mBoundaryMinX;
	private float mBoundaryMaxX;
	
	private int mModeId;
	private float mWeight;
	private int mMoney;
	private float mCollisionRadius;
	
	private float mCollisionPointsX0, mCollisionPointsX1;
	private float mCollisionPointsY0, mCollisionPointsY1;
	private float mTmpFishX;
	
	private boolean mBeenCaught;	
	private boolean mRunning;
	private int mDuration = 300;
	
	public FishSprite(final GameScene pGameScene,
			final int pWidthPixels, final int pHeightPixels,
			final int pFishIndex,
			final float pX, final float pY,
			final boolean pMoveRight,
			final float pMinY, final float pMaxY,
			final int pModeId) {
		super(pX, pY, pGameScene.mFishBitmaps[pFishIndex], mRows, mCols);

		this.mGameScene = pGameScene;
		
		this.mWidthPixels = pWidthPixels;
		this.mHeightPixels = pHeightPixels;
		
		this.mHalfWidthPixels = (int) (this.mWidthPixels * 0.5f);
		this.mMinY = pMinY;
		this.mMaxY = pMaxY;
		
		this.mCurrentFishIndex = pFishIndex;
		this.mMoveRight = pMoveRight;
				
		this.mCaughtBitmap = this.mGameScene.mFishCaughtBitmaps[this.mCurrentFishIndex];
		this.mCaughtOffsetX = Global.FISH_CAUGHT_OFFSET_X[this.mCurrentFishIndex];
		this.mCaughtOffsetY = Global.FISH_CAUGHT_OFFSET_Y[this.mCurrentFishIndex];
		
		// The right limit set here adds the fish width, while resetFish narrows it to the screen
		// width plus mMinXOffset.
		this.mBoundaryMinX = -this.mWidth - this.mMinXOffset;
		this.mBoundaryMaxX = this.mWidthPixels + this.mWidth + this.mMinXOffset;
		
		this.mModeId = pModeId;
		// Speed and duration tables hold FISH_TYPE_COUNT entries per mode. Weight scales with
		// scene height over 480, so a table weight of 2 on a 720-pixel scene gives 3.
		this.mVelocityX = Global.FISH_SPEED[this.mModeId * Global.FISH_TYPE_COUNT + this.mCurrentFishIndex];
		this.mDuration = Global.FISH_DURATION[this.mModeId * Global.FISH_TYPE_COUNT + this.mCurrentFishIndex];
		this.mWeight = Global.FISH_WEIGHT[this.mCurrentFishIndex] * this.mHeightPixels / 480f;
		this.mMoney = Global.FISH_MONEY[this.mCurrentFishIndex];
		this.mCollisionRadius = Global.FISH_COLLISION_RADIUS[this.mCurrentFishIndex];
		
		refreshCollisionPoints();
		
		this.mBeenCaught = false;
		this.mRunning = true;
	}
	
	public void resetFish(final int pModeId, final int pFishIndex, final boolean pFullyRandomX, final boolean pNeedPreUpdate) {
		float fishRandomY = getRandomY(this.mHeight);
		float fishRandomX = 0;
		
		if (pFullyRandomX) {
			fishRandomX = getFullyRandomX(this.mWidth);	
		}
		else {
			fishRandomX = getRandomX(this.mWidth);	
		}
				
		// A fish starting left of the centre swims right, so a fish spawned at the right edge
		// swims left into view.
		resetFish(pModeId, pFishIndex, fishRandomX, fishRandomY, (fishRandomX < mHalfWidthPixels), pNeedPreUpdate);
	}
	
	public void resetFish(final int pModeId, final int pFishIndex, final float pX, final float pY, final boolean pMoveRight, final boolean pNeedPreUpdate) {
		this.mRunning = false;
		super.stopAnimation();
		
		this.mModeId = pModeId;
		
		if (pFishIndex!=this.mCurrentFishIndex) {
			resetAnimatedSprite(pX, pY, this.mGameScene.mFishBitmaps[pFishIndex], mRows, mCols);
			// A start left of the screen was measured with the old width, so it moves to the new edge.
			setPosition(pX < 0 ? -this.mWidth - this.mMinXOffset : pX, pY);
			
			this.mCurrentFishIndex = pFishIndex;
			
			this.mCaughtBitmap = this.mGameScene.mFishCaughtBitmaps[this.mCurrentFishIndex];
			this.mCaughtOffsetX = Global.FISH_CAUGHT_OFFSET_X[this.mCurrentFishIndex];
			this.mCaughtOffsetY = Global.FISH_CAUGHT_OFFSET_Y[this.mCurrentFishIndex];
			
			this.mCollisionRadius = Global.FISH_COLLISION_RADIUS[this.mCurrentFishIndex];
		}
		else {
			setPosition(pX, pY);
		}
				
		refreshCollisionPoints();
		
		// Edge spawns from getRandomX sit exactly on these limits, and update compares strictly,
		// so a fresh fish is not reset at once.
		this.mBoundaryMinX = -this.mWidth - this.mMinXOffset;
		this.mBoundaryMaxX = this.mWidthPixels + this.mMinXOffset;
		
		this.mVelocityX = Global.FISH_SPEED[this.mModeId * Global.FISH_TYPE_COUNT + this.mCurrentFishIndex];
		this.mDuration = Global.FISH_DURATION[this.mModeId * Global.FISH_TYPE_COUNT + this.mCurrentFishIndex];
		this.mWeight = Global.FISH_WEIGHT[this.mCurrentFishIndex] * this.mHeightPixels / 480f;
		this.mMoney = Global.FISH_MONEY[this.mCurrentFishIndex];
		
		this.mBeenCaught = false;
		this.mMoveRight = pMoveRight;
		
		// second sprite row swims right, first row swims left
		if (mMoveRight) {
			setVelocity(mVelocityX, 0);
			animation(7, 13, this.mDuration, -1, null);
		}
		else {
			setVelocity(-mVelocityX, 0);
			animation(0, 6, this.mDuration, -1, null);
		}
				
		this.mRunning = true;
		
		// Runs the base sprite update once with a one-second step before the fish is first drawn.
		if (pNeedPreUpdate) {
			super.update(1);
		}
	}
	
	/**
	 * Two points at the top corners, inset by the radius; x 100, y 50, width 80 and radius 10 give
	 * (110, 60) and (170, 60).
	 */
	private void refreshCollisionPoints() {
		this.mCollisionPointsX0 = this.mX + this.mCollisionRadius;
		this.mCollisionPointsX1 = this.mX + this.mWidth - this.mCollisionRadius;			
		this.mCollisionPointsY0 = this.mY + this.mCollisionRadius;
		this.mCollisionPointsY1 = this.mCollisionPointsY0;
	}
	
	public float getWeight() {
		return this.mWeight;
	}
	
	public int getMoney() {
		return this.mMoney;
	}
	
	public void setFishCaught(boolean pBeenCaught) {
		this.mBeenCaught = pBeenCaught;
	}
	
	public void releaseCaughtFish() {
		// Respawning through resetFish also clears the caught flag.
		if (this.mBeenCaught)
			this.resetFish(this.mModeId, this.mGameScene.getNextFishIndex(), false, false);
	}
	
	public float getRadius() {
		return this.mCollisionRadius;
	}
	
	public float getCollisionPointsX0() {
		return this.mCollisionPointsX0;
	}
	
	public float getCollisionPointsY0() {
		return this.mCollisionPointsY0;
	}
	
	public float getCollisionPointsX1() {
		return this.mCollisionPointsX1;
	}
	
	public float getCollisionPointsY1() {
		return this.mCollisionPointsY1;
	}
	
	private float getRandomX(final float pFishWidth) {
		return (Math.random() * 1000 > 500) ? mWidthPixels + this.mMinXOffset : -pFishWidth - this.mMinXOffset;
	}
	
	private float getFullyRandomX(final float pFishWidth) {
		// The start x falls in [half fish width, screen width minus half); an 800-pixel screen and
		// a 100-pixel fish give 50 to 750.
		return (float) (Math.random() * (mWidthPixels - pFishWidth) + 0.5f * pFishWidth);
	}
		
	private float getRandomY(final float pFishHeight) {
		// When the bottom would pass mMaxY, y is pulled up; with range 200 to 400 and height 50, a
		// draw of 380 becomes 350.
		final float fishRandomY = (float) (Math.random() * (this.mMaxY - this.mMinY) + this.mMinY);
		
		if (fishRandomY + pFishHeight > mMaxY)
			return mMaxY - pFishHeight;
		else
			return fishRandomY; 
	}

	@Override
	public void update(final float pSecondsElapsed) {
		if (this.mRunning) {
			if (!this.mBeenCaught) {
				// The sprite moves and its collision points follow before its x is tested against
				// the limits.
				super.update(pSecondsElapsed);
				refreshCollisionPoints();
								
				this.mTmpFishX = this.mX;
				if (this.mTmpFishX > this.mBoundaryMaxX) {					
					resetFish(this.mModeId, this.mGameScene.getNextFishIndex(), false, false);
				}
				else if (this.mTmpFishX < this.mBoundaryMinX) {
					resetFish(this.mModeId, this.mGameScene.getNextFishIndex(), false, false);
				}
			}
			else {
				// A caught fish does not swim; it follows the hook, shifted by its type's caught
				// offsets.
				setPosition(this.mGameScene.getHookPositionX() - this.mCaughtOffsetX, this.mGameScene.getHookPositionY() - this.mCaughtOffsetY);
				refreshCollisionPoints();
			}
		}
	}
	
	@Override
	public void draw(final Canvas pCanvas) {
		if (!this.mBeenCaught) {
			super.draw(pCanvas);
		}
		else {
			pCanvas.drawBitmap(this.mCaughtBitmap, this.mX, this.mY, null);
		}
	}
}
