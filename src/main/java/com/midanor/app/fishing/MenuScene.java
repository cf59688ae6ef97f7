/*
 * Main menu scene. Five fish-image buttons are stacked under the logo: start a game through the
 * mode scene, continue the last played mode, open the high-score list, open an options dialog as a
 * child scene, or go to the help scene. Vertical spacing scales with screen height. Key presses go
 * to the options dialog while it is attached; otherwise Back exits the game.
 */
package com.midanor.app.fishing;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.zalbevo.engine.BaseButton;
import com.zalbevo.engine.BitmapUtil;
import com.zalbevo.engine.TextImageButton;
import com.zalbevo.highscore.HighScoreActivity;

public class MenuScene extends BaseScene {
	private final Game mGame;
	/**
	 * Not final because it is created on the first Options tap and then reused for later openings.
	 */
	private OptionsDialog mOptionsDialog;
	private final TextImageButton mStart;
	private final TextImageButton mContinue;
	private final TextImageButton mHighscores;
	private final TextImageButton mOptions;
	private final TextImageButton mHelp;
	
	public MenuScene(final Game pGame, final int pWidthPixels, final int pHeightPixels,
			final Bitmap pBackgroundBitmap, final Bitmap pLogoBitmap, final Bitmap pShadowBitmap,
			final Bitmap pOptionUnselected, final Bitmap pOptionSelected, final Typeface pTypeface) {
		super(pWidthPixels, pHeightPixels, pBackgroundBitmap, pLogoBitmap, pTypeface);
		this.mGame = pGame;
		final AssetManager fAsset = pGame.getAssets();

		final Bitmap fFishButtonUp = BitmapUtil.createFromAsset(fAsset, "gfx/fishbuttonup.png");
		final Bitmap fFishButtonDown = BitmapUtil.createFromAsset(fAsset, "gfx/fishbuttondown.png");
		
		final float fButtonHeight = 40;
		final float fButtonWidth1 = 128;
		final float fButtonWidth2 = 179;
		final float fButtonWidth3 = 205;
		final float fButtonWidth4 = 160;
		final float fButtonWidth5 = 112;

		// The gap scales linearly with screen height against 480 px: 20 px at 480, 10 px at 240,
		// 40 px at 960.
		final float fDelta = 20 * pHeightPixels / 480.0f;
		final float fSpan = 40;
		
		float fMenuY;
    	// On screens shorter than 480 px, the first button sits only 5 px under the logo instead
    	// of fDelta. At 320 px, for example, fDelta is about 13.3 but the first gap is 5.
    	if( pHeightPixels < 480 ) {
    		fMenuY = mLogoY1 + 5;
    	} else {
    		fMenuY = mLogoY1 + fDelta;
    	}
		// Every button shares the left x mCenterX - 90 while widths differ, so the buttons are
		// left-aligned. Row n (counting from 0) has its top at fMenuY + n * (fSpan + fDelta),
		// which gives rows 60 px apart at a height of 480.
		mStart = new TextImageButton(mCenterX - 90.0f, fMenuY, fButtonWidth1,
				fButtonHeight, fFishButtonUp, fFishButtonDown, 
				"开始游戏", pTypeface, 
				Color.WHITE, 0xFFDAA520, 26, 1.6f, 6, 
				TextImageButton.TextImageAlign.TORIGHT, new BaseButton.ButtonClickedListener() {
					public void onButtonClicked() {
						pGame.nextScene(Game.SceneType.MODE_SCENE);		
					}
		});
		mStart.setShadowLayer(3.0f, 2.0f, 1.0f, Color.DKGRAY);
		
		mContinue = new TextImageButton(mCenterX - 90.0f, fMenuY + fSpan + fDelta, fButtonWidth2,
				fButtonHeight, fFishButtonUp, fFishButtonDown, 
				"继续游戏", pTypeface, 
				Color.WHITE, 0xFFDAA520, 22, 1.4f, 6, 
				TextImageButton.TextImageAlign.TORIGHT, new BaseButton.ButtonClickedListener() {
					public void onButtonClicked() {
						// Resumes the mode stored as last played, passing the level count the game
						// reports as available for that mode.
						int nLastPlay = mGame.getLastPlay();
						pGame.playWithLevel(nLastPlay, mGame.getAvailableLevelCount(nLastPlay));
					}
		});
		mContinue.setShadowLayer(3.0f, 2.0f, 1.0f, Color.DKGRAY);
		
		mHighscores = new TextImageButton(mCenterX - 90.0f, fMenuY + fSpan * 2 + fDelta * 2, fButtonWidth3,
				fButtonHeight, fFishButtonUp, fFishButtonDown, 
				"最高分数", pTypeface, 
				Color.WHITE, 0xFFDAA520, 22, 1.4f, 6, 
				TextImageButton.TextImageAlign.TORIGHT, new BaseButton.ButtonClickedListener() {
					public void onButtonClicked() {
						HighScoreActivity.showTopHighScore(pGame,
								"http://scores.example/highscore/fishing/");
					}
		});
		mHighscores.setShadowLayer(3.0f, 2.0f, 1.0f, Color.DKGRAY);

		mOptions = new TextImageButton(mCenterX - 90.0f, fMenuY + fSpan * 3 + fDelta * 3, fButtonWidth4,
				fButtonHeight, fFishButtonUp, fFishButtonDown, 
				"游戏选项", pTypeface, 
				Color.WHITE, 0xFFDAA520, 22, 1.4f, 6, 
				TextImageButton.TextImageAlign.TORIGHT, new BaseButton.ButtonClickedListener() {
					public void onButtonClicked() {
						// The anonymous subclass supplies empty show and cancel hooks. It is built
						// once and kept in mOptionsDialog.
						if( mOptionsDialog == null ) {
							mOptionsDialog = new OptionsDialog(pGame, MenuScene.this, pShadowBitmap,
									pOptionUnselected, pOptionSelected, pWidthPixels, pHeightPixels,
									pTypeface) {
								public void onDialogShow() {}
								public void onDialogCancel() {}
							};
						}
						// Every opening reloads the sound and vibrate flags from the game so the
						// checkboxes match current settings. The dialog is then attached as the
						// child scene, and its show hook runs afterwards.
						mOptionsDialog.resetState();
						setChildScene(mOptionsDialog);
						mOptionsDialog.onDialogShow();
					}
		});
		mOptions.setShadowLayer(3.0f, 2.0f, 1.0f, Color.DKGRAY);
		
		mHelp = new TextImageButton(mCenterX - 90.0f, fMenuY + fSpan * 4 + fDelta * 4, fButtonWidth5,
				fButtonHeight, fFishButtonUp, fFishButtonDown, 
				"游戏帮助", pTypeface, 
				Color.WHITE, 0xFFDAA520, 22, 1.4f, 6, 
				TextImageButton.TextImageAlign.TORIGHT, new BaseButton.ButtonClickedListener() {
					public void onButtonClicked() {
						pGame.nextScene(Game.SceneType.HELP_SCENE);		
					}
		});
		mHelp.setShadowLayer(3.0f, 2.0f, 1.0f, Color.DKGRAY);
		
		registerButtons(5);
		addButton(mStart);
		addButton(mContinue);
		addButton(mHighscores);
		addButton(mOptions);
		addButton(mHelp);
	}

	/**
	 * The menu is static, so nothing changes per frame.
	 */
	public void update(float pSecondsElapsed) {
	}

	public void draw(Canvas pCanvas) {
		super.draw(pCanvas);
		mStart.doDraw(pCanvas);
		mContinue.doDraw(pCanvas);
		mHighscores.doDraw(pCanvas);
		mOptions.doDraw(pCanvas);
		mHelp.doDraw(pCanvas);
	}

	public boolean onKeyDown(final int pKey, final int pAction) {
		boolean bProcessed;
		// While a child scene is attached it receives every key, including Back, so Back does not
		// exit the game then.
		if( mChildScene != null ) {
			bProcessed = mChildScene.onKeyDown(pKey, pAction);
		} else if( pKey == KeyEvent.KEYCODE_BACK && pAction == KeyEvent.ACTION_DOWN ) {
			mGame.exitGame();
			bProcessed = true;
		} else {
			bProcessed = super.onKeyDown(pKey, pAction);
		}
		return bProcessed;
	}
	
	
}
