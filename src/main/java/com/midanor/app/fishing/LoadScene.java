/*
 * Loading screen that draws whatever the base scene draws, then a centred white loading caption 20
 * px below the screen centre; update does nothing, so the screen is static.
 */
package com.midanor.app.fishing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;

import com.zalbevo.engine.Text;

public class LoadScene extends BaseScene {
	
	private final Text mLoadText;

	public LoadScene(int pWidthPixels, int pHeightPixels, Bitmap pBackgroundBitmap, Bitmap pLogoBitmap,
			Typeface pTypeface) {
		super(pWidthPixels, pHeightPixels, pBackgroundBitmap, pLogoBitmap, pTypeface);
		mLoadText = new Text("读取中......",
				mCenterX,
				mCenterY + 20f,
				pTypeface,
				Color.WHITE,
				24,
				1.2f,
				Text.HorizontalAlign.CENTER,
				Text.VerticalAlign.CENTER);
	}

	@Override
	public void update(float pSecondsElapsed) {
	}

	@Override
	public void draw(Canvas pCanvas) {
		super.draw(pCanvas);
		mLoadText.draw(pCanvas);
	}

}
