/*
 * Options dialog for toggling sound and vibrate, with two labels, two checkbox buttons and a close
 * button. Local flags mirror the game's settings. Each toggle flips its flag, writes it to the
 * game and updates the checkbox, and resetState reloads both flags from the game. Closing detaches
 * the dialog from its parent scene and, when the dialog was opened from a game scene, resumes that
 * game.
 */
package com.midanor.app.fishing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;

import com.zalbevo.engine.BaseButton;
import com.zalbevo.engine.Scene;
import com.zalbevo.engine.Text;
import com.zalbevo.engine.TextRectButton;

public class OptionsDialog extends BaseDialog {
	private final Game mGame;
	/**
	 * Cached copies of the game's settings, kept in step by soundChange, vibrateChange and
	 * resetState.
	 */
	private boolean mHasSound;
	private boolean mHasVibrate;
	
	private final Text mSoundText;
	private final CheckButton mSoundButton;
	private final Text mVibrateText;
	private final CheckButton mVibrateButton;
	private final TextRectButton mClose;

	public OptionsDialog(final Game pGame, final Scene pContextScene, final Bitmap pShadowBitmap, final Bitmap pOptionUnselected, 
			final Bitmap pOptionSelected, final int pWidthPixels, final int pHeightPixels, final Typeface pTypeface) {
		super(pShadowBitmap, pWidthPixels, pHeightPixels, "游戏选项", pTypeface, 20);
		this.mGame = pGame;
		mHasSound = pGame.getHasSound();
		mHasVibrate = pGame.getHasVibrate();
		
		final float fCenterX = (mX + mX1) * 0.5f;
		final float fCurrentY = mY + 80;
		mSoundText = new Text("音效", mX + 30, fCurrentY, Typeface.MONOSPACE, Color.BLACK, 18, 1.1f, Text.HorizontalAlign.LEFT, Text.VerticalAlign.TOP);
		// The checkbox sits 160 px right of the label's x and 30 px above the label's top.
		mSoundButton = new CheckButton(pOptionUnselected, pOptionSelected, mX + 30 + 160,
				fCurrentY - 30, new BaseButton.ButtonClickedListener() {
					public void onButtonClicked() {
						soundChange();
					}
				});
		// The vibrate row starts 50 px plus one label height below the sound row.
		mVibrateText = new Text("振动", mX + 30, fCurrentY + 50 + mSoundText.getHeight(), Typeface.MONOSPACE, Color.BLACK, 18, 1.1f, Text.HorizontalAlign.LEFT, Text.VerticalAlign.TOP);
		mVibrateButton = new CheckButton(pOptionUnselected, pOptionSelected, mX + 30 + 160,
				fCurrentY + 50 + mSoundText.getHeight() - 30, new BaseButton.ButtonClickedListener() {
					public void onButtonClicked() {
						vibrateChange();
					}
				}); 
		mSoundButton.setChecked(mHasSound);
		mVibrateButton.setChecked(mHasVibrate);
		
		final float fButtonWidth = 150;
		final float fButtonHeight = 36;
		// The 150 px close button is centred at fCenterX - 75, with its top 30 px plus its height
		// above the panel's bottom edge.
		mClose = new TextRectButton("关闭", fCenterX - 75, mY1 - fButtonHeight - 30, fButtonWidth, fButtonHeight, pTypeface, 
				18, 1.1f, Color.BLACK, Color.LTGRAY, 0xFFAAD4F1, 0xFF66CCFF, new BaseButton.ButtonClickedListener() {
					public void onButtonClicked() {
						// With no parent scene the tap does nothing.
						if( mParentScene != null ) {
							mParentScene.removeChildScene();
							// pContextScene is the scene that opened the dialog. Only a GameScene
							// is resumed; any other scene just loses the dialog.
							if( pContextScene instanceof GameScene ) {
								((GameScene)pContextScene).resumeGame();
							}
						}
					}
				});
		
		registerButtons(3);
		addButton(mSoundButton);
		addButton(mVibrateButton);
		addButton(mClose);
	}
	
	/**
	 * Call this before each showing, because the settings may have changed since the dialog was
	 * built.
	 */
	public void resetState() {
		mHasSound = mGame.getHasSound();
		mHasVibrate = mGame.getHasVibrate();
		mSoundButton.setChecked(mHasSound);
		mVibrateButton.setChecked(mHasVibrate);
	}
	
	private void soundChange() {
		// The flag is flipped first, then written to the game, then shown on the checkbox, so all
		// three stay in agreement.
		mHasSound = !mHasSound;
		mGame.setHasSound(mHasSound);
		mSoundButton.setChecked(mHasSound);
	}
	
	private void vibrateChange() {
		mHasVibrate = !mHasVibrate;
		mGame.setHasVibrate(mHasVibrate);
		mVibrateButton.setChecked(mHasVibrate);
	}
	
	@Override
	public void draw(Canvas pCanvas) {
		super.draw(pCanvas);
		mSoundText.draw(pCanvas);
		mSoundButton.doDraw(pCanvas);
		mVibrateText.draw(pCanvas);
		mVibrateButton.doDraw(pCanvas);
		mClose.doDraw(pCanvas);
	}
}
