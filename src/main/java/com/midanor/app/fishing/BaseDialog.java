/*
 * Draws a dialog as a full-screen shadow bitmap, a centred 260 by 270 pixel white box with a light
 * grey rounded border, and a black title near the box top. Subclasses place content using the box
 * corners mX, mY, mX1 and mY1. A Back key press closes the dialog through the parent scene and
 * then calls the onDialogCancel hook.
 */
package com.midanor.app.fishing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.zalbevo.engine.Scene;
import com.zalbevo.engine.Text;

public class BaseDialog extends Scene implements IDialogListener {	
	private final Bitmap mShadowBitmap;
	
	private final int mWidthPixels;
	private final int mHeightPixels;
	
	private final Text mTitle;
	protected final float mX, mY, mX1, mY1;
	
	private final Paint mRectPaint;
	private final Paint mBorderPaint;
	private final RectF mInnerRect;
	private final RectF mBorderRect;
	
	public BaseDialog(final Bitmap pShadowBitmap, final int pWidthPixels, final int pHeightPixels, final String pTitle, final Typeface pTypeface, final int pTitleSize) {
		super(pWidthPixels, pHeightPixels);
		
		this.mWidthPixels = pWidthPixels;
		this.mHeightPixels = pHeightPixels;
		this.mShadowBitmap = pShadowBitmap;
		
		// Centres the fixed box; an 800 by 480 scene gives mX 270, mY 105, mX1 530 and mY1 375.
		this.mX = (mWidthPixels - 260) * 0.5f;
		this.mY = (mHeightPixels - 270) * 0.5f;
		this.mX1 = this.mX + 260;
		this.mY1 = this.mY + 270;
		
		this.mTitle = new Text(pTitle, pWidthPixels * 0.5f, this.mY + 26, pTypeface, Color.BLACK, pTitleSize, 1.2f, Text.HorizontalAlign.CENTER, Text.VerticalAlign.TOP);
		
		this.mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.mRectPaint.setStyle(Paint.Style.FILL);
		this.mRectPaint.setAntiAlias(true);
		this.mRectPaint.setColor(Color.WHITE);
		
		this.mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.mBorderPaint.setStyle(Paint.Style.STROKE);
		this.mBorderPaint.setColor(Color.LTGRAY);
		this.mBorderPaint.setStrokeWidth(6);
		this.mBorderPaint.setAntiAlias(true);
		
		// The fill is inset 2 pixels, and the 6 pixel stroke is centred on the outer rectangle, so
		// its inner 3 pixels cover the fill edge.
		float innerX0 = mX + 2;
		float innerY0 = mY + 2;
		
		float innerX1 = mX1 - 2;
		float innerY1 = mY1 - 2;
		
		this.mBorderRect = new RectF(mX, mY, mX1, mY1);
		this.mInnerRect = new RectF(innerX0, innerY0, innerX1, innerY1);
	}
	
	@Override
	public void onDialogShow() {
		
	}
	
	@Override
	public void onDialogCancel() {
		
	}

	@Override
	public void update(float pSecondsElapsed) {

	}

	@Override
	public void draw(Canvas pCanvas) {
		// The shadow is drawn first, then the fill, then the border, and the title last so nothing
		// covers it.
		pCanvas.drawBitmap(this.mShadowBitmap, 0, 0, null);
		pCanvas.drawRoundRect(this.mInnerRect, 5, 5, this.mRectPaint);
		pCanvas.drawRoundRect(this.mBorderRect, 6, 6, this.mBorderPaint);
		this.mTitle.draw(pCanvas);
	}
	
	@Override
	public boolean onKeyDown(int pKeyCode, int pAction) {
		boolean result = false;
		// Other keys, or a dialog with no parent scene, fall through to the base Scene handling.
		if (pKeyCode==KeyEvent.KEYCODE_BACK && pAction==KeyEvent.ACTION_DOWN && this.mParentScene!=null) {
			this.mParentScene.removeChildScene();
			this.onDialogCancel();
			result = true;
		}
		else {
			result = super.onKeyDown(pKeyCode, pAction);
		}
		return result;
	}
}
