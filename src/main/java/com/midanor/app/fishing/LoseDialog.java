/*
 * Shows the dialog for a lost round, drawn over the game scene. It has three integer readouts for
 * level, money goal and current money, stacked near the top of the panel, and two buttons near its
 * bottom. Game code fills the readouts through resetDialog before the dialog is shown. The retry
 * button detaches the dialog from the game scene and starts the round again, and the other button
 * returns to the menu. Drawing paints the base panel first, then the texts, then the buttons.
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

public class LoseDialog extends BaseDialog {
	private final IntegerText mLevelText;
	private final IntegerText mGoalText;
	private final IntegerText mMoneyText;
	private final TextRectButton mTryAgain;
	private final TextRectButton mMainMenu;

	public LoseDialog(final GameScene pGameScene, final Bitmap pShadowBitmap,
			final int pWidthPixels, final int pHeightPixels, final Typeface pTypeface) {
		super(pShadowBitmap, pWidthPixels, pHeightPixels, "\u5594, \u5931\u8d25\u4e86 :-(", pTypeface, 18);
		
		final float fMargin = 20;
		final float fPadding = 30;

		// Texts start fMargin + fPadding = 50 px in from the panel's left edge mX.
		final float fTextOffset = fMargin + fPadding;

		final float fMenuY = mY + 70.0f;
		mLevelText = new IntegerText("等级:", 1, mX + fTextOffset, fMenuY, 0, Typeface.MONOSPACE, 0xFFB07539, 16, 1.2f, Text.HorizontalAlign.LEFT, Text.VerticalAlign.TOP);
		// Each readout sits 22 px plus one text height below the previous one: goal at fMenuY + 22
		// + h and money at fMenuY + 44 + 2h, with h taken from the level text.
		mGoalText = new IntegerText("目标 :$", 0, mX + fTextOffset, fMenuY + 22.0f + mLevelText.getHeight(), 0, Typeface.MONOSPACE, 0xFFB07539, 16, 1.2f, Text.HorizontalAlign.LEFT, Text.VerticalAlign.TOP);
		mMoneyText = new IntegerText("金币:$", 0, mX + fTextOffset, fMenuY + 44.0f + 2.0f * mLevelText.getHeight(), 0, Typeface.MONOSPACE, 0xFFB07539, 16, 1.2f, Text.HorizontalAlign.LEFT, Text.VerticalAlign.TOP);

		final float fButtonWidth = 100;
		final float fButtonHeight = 34;
		// The two 100 px buttons straddle the screen centre: retry ends 10 px left of it, and main
		// menu starts 20 px past retry's right edge, so 10 px right of centre. For a width of 480
		// they start at x = 130 and x = 250.
		final float fButtonX = pWidthPixels * 0.5f - 10 - fButtonWidth;
		// The buttons' top is 22 + 34 + 10 = 66 px above the panel's bottom edge mY1.
		final float fButtonY = mY1 - 22 - fButtonHeight - 10;
		mTryAgain = new TextRectButton("重试", fButtonX, fButtonY, fButtonWidth, fButtonHeight, pTypeface, 16, 1.0f,
				Color.BLACK, Color.LTGRAY, 0xFFAAD4F1, 0xFF66CCFF, new BaseButton.ButtonClickedListener() {
					public void onButtonClicked() {
						// The dialog is removed from the game scene before replay is started.
						pGameScene.removeChildScene();
						pGameScene.replay();
					}
				});
		mMainMenu = new TextRectButton("主菜单", fButtonX + 20 + fButtonWidth, fButtonY, fButtonWidth, fButtonHeight, pTypeface, 16, 1.0f,
				Color.BLACK, Color.LTGRAY, 0xFFAAD4F1, 0xFF66CCFF, new BaseButton.ButtonClickedListener() {
					public void onButtonClicked() {
						pGameScene.backToMenu();
					}
				});
		
		// The count given to registerButtons matches the two addButton calls that follow.
		registerButtons(2);
		addButton(mTryAgain);
		addButton(mMainMenu);
	}
	
	@Override
	public void draw(Canvas pCanvas) {
		super.draw(pCanvas);
		mLevelText.draw(pCanvas);
		mGoalText.draw(pCanvas);
		mMoneyText.draw(pCanvas);
		mTryAgain.doDraw(pCanvas);
		mMainMenu.doDraw(pCanvas);
	}
	
	/**
	 * Call this before showing the dialog so the readouts show the finished round's values.
	 */
	public void resetDialog(final int pLevel, final int pMoneyGoal, final int pMoneyCurrent) {
		mLevelText.setIntValue(pLevel);
		mGoalText.setIntValue(pMoneyGoal);
		mMoneyText.setIntValue(pMoneyCurrent);
	}
}
