/*
 * A two-state button that draws one of two equal-sized bitmaps, switching between them through
 * setChecked. Clicks go through BaseButton to the given listener, and the selection hooks and
 * update do nothing here.
 */
package com.midanor.app.fishing;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.zalbevo.engine.BaseButton;

public class CheckButton extends BaseButton {	
	private final Bitmap mBitmapUnchecked;
	private final Bitmap mBitmapChecked;
	
	private boolean mChecked;
	private Bitmap mCurrentBitmap;
	
	public CheckButton(final Bitmap pBitmapUnchecked, final Bitmap pBitmapChecked, final float pX, final float pY, final ButtonClickedListener pButtonClickedListener) {
		// The base size mixes the unchecked width with the checked height, which only agrees
		// because the check below rejects bitmaps of different sizes.
		super(pX, pY, pBitmapUnchecked.getWidth(), pBitmapChecked.getHeight(), pButtonClickedListener);
		
		if (pBitmapChecked.getWidth()!=pBitmapUnchecked.getWidth() || pBitmapChecked.getHeight()!=pBitmapUnchecked.getHeight()) {
			throw new IllegalArgumentException("Checked bitmap must be the same size with Unchecked bitmap!");
		}
		
		this.mBitmapUnchecked = pBitmapUnchecked;
		this.mBitmapChecked = pBitmapChecked;
		this.mChecked = false;
		// Starts unchecked; mCurrentBitmap caches the bitmap to draw so doDraw needs no branch.
		this.mCurrentBitmap = this.mBitmapUnchecked;
	}
	
	@Override
	protected void onSelected() {
		
	}
	
	@Override
	protected void onUnselected() {
		
	}
	
	@Override
	public void update(float pSecondsElapsed) {
		
	}
	
	@Override
	public void doDraw(Canvas pCanvas) {
		pCanvas.drawBitmap(this.mCurrentBitmap, this.mX0, this.mY0, null);
	}
	
	public void setChecked(final boolean pChecked) {
		this.mChecked = pChecked;
		this.mCurrentBitmap = this.mChecked ? this.mBitmapChecked : this.mBitmapUnchecked;
	}
}
