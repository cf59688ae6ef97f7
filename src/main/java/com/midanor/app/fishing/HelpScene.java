/*
 * Shows a static help image centred on a background, with a single back button beneath it; both
 * the button and the hardware Back key return to the menu scene.
 */
package com.midanor.app.fishing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.zalbevo.engine.BaseButton;
import com.zalbevo.engine.Scene;
import com.zalbevo.engine.TextImageButton;

public class HelpScene extends Scene {

  private final Game mGame;
  private final Bitmap mBackgroundBitmap;
  private final Bitmap mHelpBitmap;
  private final float mHelpX;
  private final float mHelpY;

  private final TextImageButton mBack;

  public HelpScene(final Game pGame, final int pWidthPixels, final int pHeightPixels,
      final Bitmap pBackgroundBitmap, final Bitmap pHelpBitmap, final Bitmap pBackBitmap,
      final Typeface pTypeface) {
    super(pWidthPixels, pHeightPixels);

    mGame = pGame;
    mBackgroundBitmap = pBackgroundBitmap;
    mHelpBitmap = pHelpBitmap;
    // Centres the help image horizontally. Its top is scaled from a 480-pixel reference and then
    // raised by 52 pixels.
    mHelpX = pWidthPixels * 0.5f - mHelpBitmap.getWidth() * 0.5f;
    mHelpY = (pHeightPixels * 93 / 480.0f - 52);

    // Places the back button 15 pixels below the help image, in line with the image's left edge
    // plus 12.
    mBack = new TextImageButton(mHelpX + 12, mHelpY + mHelpBitmap.getHeight() + 15, 85, 34,
        pBackBitmap, pBackBitmap, "返回", pTypeface, Color.WHITE, 0xFFDAA520, 16,
        1.2f, 10, TextImageButton.TextImageAlign.TORIGHT, new BaseButton.ButtonClickedListener() {
          @Override
          public void onButtonClicked() {
            mGame.nextScene(Game.SceneType.MENU_SCENE);
          }
        });

    // Reserves space for the scene's single button before it is added.
    registerButtons(1);
    addButton(mBack);
  }

  @Override
  public void update(final float pSecondsElapsed) {
  }

  @Override
  public void draw(final Canvas pCanvas) {
    pCanvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
    pCanvas.drawBitmap(mHelpBitmap, mHelpX, mHelpY, null);
    mBack.doDraw(pCanvas);
  }

  @Override
  public boolean onKeyDown(final int pKeyCode, final int pAction) {
    if ((pKeyCode == KeyEvent.KEYCODE_BACK) && (pAction == KeyEvent.ACTION_DOWN)) {
      mGame.nextScene(Game.SceneType.MENU_SCENE);
      return true;
    }
    // Any other key is passed to the base scene's handling.
    return super.onKeyDown(pKeyCode, pAction);
  }

}
