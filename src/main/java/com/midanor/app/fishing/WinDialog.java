/*
 * Shows the final win panel with the mode caption, level and money, and buttons to play again,
 * submit the result as a high score, or go back to the main menu. Its values are set through
 * resetDialog before it is shown, and the submit handler sends the mode, level and score kept
 * there. It lays out the same way as the level-pass dialog, but its third button leaves for the
 * menu instead of loading a level.
 */
package com.midanor.app.fishing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;

import com.zalbevo.engine.BaseButton;
import com.zalbevo.engine.IntegerText;
import com.zalbevo.engine.Text;
import com.zalbevo.engine.TextRectButton;
import com.zalbevo.highscore.HighScoreActivity;

public class WinDialog extends BaseDialog {
	private final Text mModeText;
	private final IntegerText mLevelText;
	private final IntegerText mMoneyText;

	private final TextRectButton mReplay;
	private final TextRectButton mSubmit;
	private final TextRectButton mMainMenu;
	
	private int mMode;
	private int mLevel;
	private int mScore;

	public WinDialog(final Game pGame,
			final GameScene pGameScene, Bitmap pShadowBitmap,
			int pWidthPixels, int pHeightPixels, Typeface pTypeface) {
		super(pShadowBitmap, pWidthPixels, pHeightPixels, "恭喜 :-)", pTypeface, 16);
		float textBaseX = mX + 50;
		float textBaseY = mY + 70;
		mModeText = new Text(Global.MODE_STATUS_TEXT[0], textBaseX, textBaseY, Typeface.MONOSPACE,
				Color.argb(255, 176, 117, 57), 16, 1.2f, Text.HorizontalAlign.LEFT, Text.VerticalAlign.TOP);
		// Line spacing is the mode text's height plus 14 px: the level line is one step below the
		// mode line and the money line two steps below.
		float ytick = mModeText.getHeight();
		mLevelText = new IntegerText("等级:", 1, textBaseX, textBaseY + ytick + 14, 0, Typeface.MONOSPACE,
				Color.argb(255, 176, 117, 57), 16, 1.2f, Text.HorizontalAlign.LEFT, Text.VerticalAlign.TOP);
		mMoneyText = new IntegerText("金币:$", 0, textBaseX, textBaseY + 2 * ytick + 28, 0, Typeface.MONOSPACE,
				Color.argb(255, 176, 117, 57), 16, 1.2f, Text.HorizontalAlign.LEFT, Text.VerticalAlign.TOP);

		// Both top buttons are 90 px wide with a 20 px gap, centred on the midpoint of the width
		// and starting 96 px above mY1. The 200 px menu button sits 10 px under them with the same
		// left edge; for a width of 480, all three start at x 140.
		float replayX = pWidthPixels * 0.5f - 90 - 10;	
		float replayY = mY1 - 28 - 68;
		mReplay = new TextRectButton("重玩",
				replayX, replayY, 90, 34, pTypeface, 16, 1.0f,
				Color.argb(255, 0, 0, 0),
				Color.argb(255, 204, 204, 204),
				Color.argb(255, 170, 212, 241),
				Color.argb(255, 102, 204, 255),
				new BaseButton.ButtonClickedListener() {
					@Override
					public void onButtonClicked() {
						pGameScene.removeChildScene();
						pGameScene.replay();
					}
				});
		mSubmit = new TextRectButton("提交",
				replayX + 90 + 20, replayY, 90, 34, pTypeface, 16, 1.0f,
				Color.argb(255, 0, 0, 0),
				Color.argb(255, 204, 204, 204),
				Color.argb(255, 170, 212, 241),
				Color.argb(255, 102, 204, 255),
				new BaseButton.ButtonClickedListener() {
					@Override
					public void onButtonClicked() {
						// The button disables itself before sending, so a second tap cannot submit
						// again until resetDialog re-enables it. The mode must index
						// Global.MODE_TEXT.
						mSubmit.setEnable(false);
						int mode = getMode();
						HighScoreActivity.submitHighScore(pGame, 
				        		"http://scores.example/highscore/fishing/", 
				        		pGame.getUUID(), 
				        		mode, Global.MODE_TEXT[mode], 
				        		getLevel(), 
				        		getScore());
					}
				});
		mMainMenu = new TextRectButton("主菜单",
				replayX, replayY + 34 + 10, 200, 34, pTypeface, 16, 1.0f,
				Color.argb(255, 0, 0, 0),
				Color.argb(255, 204, 204, 204),
				Color.argb(255, 170, 212, 241),
				Color.argb(255, 102, 204, 255),
				new BaseButton.ButtonClickedListener() {
					@Override
					public void onButtonClicked() {
						pGameScene.backToMenu();
					}
				});

		registerButtons(3);
		addButton(mReplay);
		addButton(mSubmit);
		addButton(mMainMenu);
	}

	@Override
	public void draw(Canvas pCanvas) {
		super.draw(pCanvas);
		mModeText.draw(pCanvas);
		mLevelText.draw(pCanvas);
		mMoneyText.draw(pCanvas);
		mReplay.doDraw(pCanvas);
		mSubmit.doDraw(pCanvas);
		mMainMenu.doDraw(pCanvas);
	}
	
	public void resetDialog(int pMode, int pLevel, int pMoney) {
		// Called before each showing: it re-enables submit, updates the three labels and keeps the
		// values the submit handler sends. The money shown is what gets submitted as the score.
		mSubmit.setEnable(true);
		mModeText.setText(Global.MODE_STATUS_TEXT[pMode]);
		mLevelText.setIntValue(pLevel);
		mMoneyText.setIntValue(pMoney);
		
		mMode = pMode;
		mLevel = pLevel;
		mScore = pMoney;
	}
	
	public int getMode() {
		return mMode;
	}
	
	public int getLevel() {
		return mLevel;
	}
	
	public int getScore() {
		return mScore;
	}
}
