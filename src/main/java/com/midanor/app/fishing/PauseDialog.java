/*
 * Builds the pause menu: three equal buttons that resume the game, restart it, or return to the
 * main menu, each acting on the game scene it was given. Resume and restart take the dialog down
 * by removing the child scene before calling into the scene.
 */
package com.midanor.app.fishing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;

import com.zalbevo.engine.BaseButton;
import com.zalbevo.engine.TextRectButton;

public class PauseDialog extends BaseDialog {
	private final TextRectButton mResume;
	private final TextRectButton mReplay;
	private final TextRectButton mMainMenu;

	public PauseDialog(final GameScene pGameScene, Bitmap pBitmap,
			int pWidth, int pHeight, Typeface pTypeface) {
		super(pBitmap, pWidth, pHeight, "游戏暂停", pTypeface, 18);

		// The buttons are 160 px wide, so starting 80 px left of the midpoint centres them. The
		// middle one starts at half the height, and the others sit one 38 px button height plus a
		// 24 px gap above and below it. For a height of 480, the tops are at 178, 240 and 302.
		float buttonBaseY = pHeight * 0.5F;
		float buttonBaseX = pWidth * 0.5f - 80;
		mResume = new TextRectButton("继续", buttonBaseX, buttonBaseY - 24 - 38,
				160, 38, pTypeface, 16, 1.2f, Color.argb(255, 0, 0, 0),
				Color.argb(255, 204, 204, 204),
				Color.argb(255, 170, 212, 241),
				Color.argb(255, 102, 204, 255),
				new BaseButton.ButtonClickedListener() {
					@Override
					public void onButtonClicked() {
						pGameScene.removeChildScene();
						pGameScene.resumeGame();
					}
				});

		mReplay = new TextRectButton("重玩", buttonBaseX, buttonBaseY,
				160, 38, pTypeface, 16, 1.2f, Color.argb(255, 0, 0, 0),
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

		mMainMenu = new TextRectButton("主菜单", buttonBaseX, buttonBaseY + 38
				+ 24, 160, 38, pTypeface, 16, 1.2f, Color.argb(255,
				0, 0, 0),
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
		addButton(mResume);
		addButton(mReplay);
		addButton(mMainMenu);
	}

	@Override
	public void draw(Canvas pCanvas) {
		super.draw(pCanvas);
		mResume.doDraw(pCanvas);
		mReplay.doDraw(pCanvas);
		mMainMenu.doDraw(pCanvas);
	}
}
