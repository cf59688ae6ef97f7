/*
 * Paints a background bitmap at the origin and then a logo centred horizontally near the top. The
 * scene centre and the logo bounds are kept in protected fields so subclasses can place their own
 * elements.
 */
package com.midanor.app.fishing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.zalbevo.engine.Scene;

public abstract class BaseScene extends Scene {
	private final Bitmap mBackgroundBitmap;
	private final Bitmap mLogoBitmap;
		
	protected final float mCenterX;
	protected final float mCenterY;

	protected final float mLogoX;
	protected final float mLogoY;
	
	protected final float mLogoX1;
	protected final float mLogoY1;
	
	public BaseScene(final int pWidthPixels, final int pHeightPixels,
			final Bitmap pBackgroundBitmap,
			final Bitmap pLogoBitmap,
			final Typeface pNormalTypeface) {
		super(pWidthPixels, pHeightPixels);
		
		this.mBackgroundBitmap = pBackgroundBitmap;
		this.mLogoBitmap = pLogoBitmap;
		this.mCenterX = pWidthPixels * 0.5f;
		this.mCenterY = pHeightPixels * 0.5f;
		
		int logoWidth = this.mLogoBitmap.getWidth();
		int logoHeight = this.mLogoBitmap.getHeight();
		this.mLogoX = mCenterX - logoWidth * 0.5f;
		// The logo top scales with scene height, at 93/480 of it, raised by 60 percent of the logo
		// height; a 480-pixel scene with a 100-pixel logo gives 93 - 60 = 33.
		this.mLogoY = this.mHeightPixels * 93 / 480f - logoHeight * 0.6f;
		this.mLogoX1 = mLogoX + logoWidth;
		this.mLogoY1 = mLogoY + logoHeight;
	}	
	
	@Override
	public void draw(Canvas pCanvas) {
		pCanvas.drawBitmap(this.mBackgroundBitmap, 0, 0, null);
		pCanvas.drawBitmap(this.mLogoBitmap, this.mLogoX, this.mLogoY, null);
	}	
}
