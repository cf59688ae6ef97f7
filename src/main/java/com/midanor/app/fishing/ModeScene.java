/*
 * Difficulty picker. Five equal-width rectangle buttons are centred under the logo, and each
 * starts play in one mode number through playWithMode. Back returns to the menu scene. Button
 * height and the gaps between buttons adapt to screen height.
 */
package com.midanor.app.fishing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.zalbevo.engine.BaseButton;
import com.zalbevo.engine.TextRectButton;

/** mode: 0 easy, 1 normal, 2 hard, 3 crazy, 4 kid */
public class ModeScene extends BaseScene {
	private final Game mGame;
	private final TextRectButton mKid;
	private final TextRectButton mEasy;
	private final TextRectButton mNormal;
	private final TextRectButton mHard;
	private final TextRectButton mCrazy;
	
	public ModeScene(final Game pGame, final int pWidthPixels, final int pHeightPixels,
			final Bitmap pBackgroundBitmap, final Bitmap pLogoBitmap, final Typeface pTypeface) {		
		super(pWidthPixels, pHeightPixels, pBackgroundBitmap, pLogoBitmap, pTypeface);
		this.mGame = pGame;
		
		final float fDelta = 20 * pHeightPixels / 480.0f;
		// Buttons are 30 px tall on screens shorter than 480 px and 36 px otherwise.
		final float fButtonHeight = pHeightPixels < 480 ? 30 : 36;
		
		final float fButtonWidth = 160;
		// Centred horizontally, with the left edge half a button width left of mCenterX.
		final float fButtonX = mCenterX - fButtonWidth * 0.5f;
		
		final float fMenuY = mLogoY1 + fDelta;
		// Button n (counting from 0, kid first) has its top at fMenuY + n * (fDelta +
		// fButtonHeight). At a height of 480 that is 56 px per row, with the first row 20 px under
		// the logo.
		mKid = new TextRectButton("婴儿", fButtonX, fMenuY, fButtonWidth, fButtonHeight,
				pTypeface, 15, 1.4f, Color.BLACK, Color.WHITE, 0xFF66CCFF, 0xFFAAD4F1, 
				new BaseButton.ButtonClickedListener() {
					public void onButtonClicked() {
						// The top button passes mode 4, while the buttons below pass 0 to 3 in the
						// order listed.
						pGame.playWithMode(4);
					}
				});
		mEasy = new TextRectButton("简单", fButtonX, fMenuY + fDelta + fButtonHeight, fButtonWidth, fButtonHeight,
				pTypeface, 15, 1.4f, Color.BLACK, Color.WHITE, 0xFF66CCFF, 0xFFAAD4F1, 
				new BaseButton.ButtonClickedListener() {
					public void onButtonClicked() {
						pGame.playWithMode(0);
					}
				});
		mNormal = new TextRectButton("普通", fButtonX, fMenuY + fDelta * 2 + fButtonHeight * 2, fButtonWidth, fButtonHeight,
				pTypeface, 15, 1.4f, Color.BLACK, Color.WHITE, 0xFF66CCFF, 0xFFAAD4F1, 
				new BaseButton.ButtonClickedListener() {
					public void onButtonClicked() {
						pGame.playWithMode(1);
					}
				});
		mHard = new TextRectButton("困难", fButtonX, fMenuY + fDelta * 3 + fButtonHeight * 3, fButtonWidth, fButtonHeight,
				pTypeface, 15, 1.4f, Color.BLACK, Color.WHITE, 0xFF66CCFF, 0xFFAAD4F1, 
				new BaseButton.ButtonClickedListener() {
					public void onButtonClicked() {
						pGame.playWithMode(2);
					}
				});
		mCrazy = new TextRectButton("疯狂", fButtonX, fMenuY + fDelta * 4 + fButtonHeight * 4, fButtonWidth, fButtonHeight,
				pTypeface, 15, 1.4f, Color.BLACK, Color.WHITE, 0xFF66CCFF, 0xFFAAD4F1, 
				new BaseButton.ButtonClickedListener() {
					public void onButtonClicked() {
						pGame.playWithMode(3);
					}
				});
		
		registerButtons(5);
		addButton(mKid);
		addButton(mEasy);
		addButton(mNormal);
		addButton(mHard);
		addButton(mCrazy);
	}
	
	/**
	 * The scene is static, so nothing changes per frame.
	 */
	public void update(float pSecondsElapsed) {
	}

	public void draw(Canvas pCanvas) {
		super.draw(pCanvas);
		mKid.doDraw(pCanvas);
		mEasy.doDraw(pCanvas);
		mNormal.doDraw(pCanvas);
		mHard.doDraw(pCanvas);
		mCrazy.doDraw(pCanvas);
	}

	public boolean onKeyDown(final int pKey, final int pAction) {
		boolean bProcessed;
		// Back reacts only on ACTION_DOWN. Other keys and actions fall through to the base scene's
		// handling.
		if( pKey == KeyEvent.KEYCODE_BACK && pAction == KeyEvent.ACTION_DOWN ) {
			mGame.nextScene(Game.SceneType.MENU_SCENE);
			bProcessed = true;
		} else {
			bProcessed = super.onKeyDown(pKey, pAction);
		}
		return bProcessed;
	}
}
