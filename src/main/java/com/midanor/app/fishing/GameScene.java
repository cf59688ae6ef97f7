/*
 * Runs one timed level of the fishing game: it moves the hook and four fish, counts down the
 * clock, keeps score, and draws the play field with its status lines. Collisions flow from the
 * hook through checkCollision, which stores the caught fish's weight and money. releaseCaughtFish
 * later adds those to the total, plus a bonus for consecutive catches. When time runs out,
 * onTimeUp pauses play and queues a lose, pass or win dialog through the delay handler. Each
 * dialog either pauses play on show, or resets the level through replay or playNextLevel when
 * dismissed.
 */
package com.midanor.app.fishing;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zalbevo.engine.BitmapUtil;
import com.zalbevo.engine.IntegerText;
import com.zalbevo.engine.Scene;
import com.zalbevo.engine.Text;

public class GameScene extends Scene {

  /**
   * Number of fish sprites on screen at once; they are reused for the whole game rather than
   * recreated.
   */
  private static final int FISH_COUNT = 4;
  private static final int LEVEL_COUNT = Global.LEVEL_COUNT;
  
  /**
   * Each level owns a block of this many entries in Global.MAP_DATA, so level n starts at (n - 1)
   * * MAP_OFFSET.
   */
  private static final int MAP_OFFSET = Global.MAP_DATA_LEN;
  
  private static final float FISH_DELAY = 0.4f;

  private final Game mGame;
  
  private final Bitmap mBackgroundBitmap;
  private final Bitmap mShadowBitmap;

  private final Typeface mTypeface;
  private final Bitmap mOptionUnselected;
  private final Bitmap mOptionSelected;

  private final MediaPlayer mSoundUp;
  private final MediaPlayer mSoundMoney;

  private final Vibrator mVibrator;

  /**
   * While true, update stops advancing the hook, the fish and the clock; the score tip and the
   * delay handler keep running.
   */
  private boolean mGamePaused;

  private int mModeId;
  private int mLevelId;
  private int mMoney;
  private int mGoal;
  private float mTime;
  private int mTimeValue;
  private int mConsecutiveCatches;

  private boolean mHasSound;
  private boolean mHasVibrate;

  private final DelayRunnableHandler mDelayRunnableHandler;

  private final Bitmap mManBitmap;

  private final float mBoatX;
  private final float mBoatY;

  private final Hook mHook;
  private final float mMinFishY;
  private final float mMaxFishY;

  /**
   * Weight and money of the fish currently on the hook; both are zero when nothing is caught.
   */
  private float mCaughtFishWeight;
  private int mCaughtFishMoney;

  protected final Bitmap[] mFishBitmaps;
  protected final Bitmap[] mFishCaughtBitmaps;

  private final FishSprite[] mFish = new FishSprite[FISH_COUNT];
  /**
   * Position within the current level's block of MAP_DATA; it wraps at mMapDataLength, so the fish
   * sequence repeats within the level.
   */
  private int mCurrentFishIndex;
  private int mCurrentFishId;
  private int mMapOffset;
  private final int mMapDataLength = MAP_OFFSET;

  private final Text mModeText;
  private final IntegerText mLevelText;
  private final IntegerText mGoalText;
  private final IntegerText mTimeText;
  private final IntegerText mMoneyText;
  private final IntegerText mCatchesText;
  private final ScoreTip mScoreTip;

  private final PassDialog mPassDialog;
  private final LoseDialog mLoseDialog;
  private PauseDialog mPauseDialog;
  private OptionsDialog mOptionsDialog;
  private WinDialog mWinDialog;
  
  private final Runnable mPassDelayRunnable;
  private final Runnable mLoseDelayRunnable;
  private Runnable mWinDelayRunnable;
  
  /**
   * Scratch values used only inside releaseCaughtFish.
   */
  private int mBonusMoney;
  private int mConsecutiveCatchesTmp;

  public GameScene(final Game pGame, final int pModeId, final int pWidthPixels,
          final int pHeightPixels, final Bitmap pBackgroundBitmap,
          final Bitmap pShadowBitmap, final Bitmap pOptionUnselected, final Bitmap pOptionSelected,
          final Typeface pTypeface, final MediaPlayer pSoundUp, final MediaPlayer pSoundMoney,
          final Vibrator pVibrator) {
    super(pWidthPixels, pHeightPixels);
    mGame = pGame;
    mBackgroundBitmap = pBackgroundBitmap;
    mShadowBitmap = pShadowBitmap;

    mTypeface = pTypeface;
    mOptionUnselected = pOptionUnselected;
    mOptionSelected = pOptionSelected;

    mSoundUp = pSoundUp;
    mSoundMoney = pSoundMoney;

    mVibrator = pVibrator;

    mGamePaused = false;

    mModeId = pModeId;
    mLevelId = 1;
    mMoney = 0;
    // Goals are stored per mode in rows of LEVEL_COUNT; for example, mode 1, level 3 reads index
    // LEVEL_COUNT + 2.
    mGoal = Global.GOAL_DATA[mModeId * LEVEL_COUNT + mLevelId - 1];
    mTime = Global.GAME_TIME;
    mTimeValue = (int) mTime;
    mConsecutiveCatches = 0;

    mHasSound = mGame.getHasSound();
    mHasVibrate = mGame.getHasVibrate();

    mDelayRunnableHandler = new DelayRunnableHandler(mGame, FISH_DELAY);

    final AssetManager aAssets = pGame.getAssets();

    final float aCenterX = mWidthPixels * 0.5f;

    mManBitmap = BitmapUtil.createFromAsset(aAssets, "gfx/man1.png");

    // The line hangs 147 pixels right of the boat's x, so with the boat at centre minus 147 the
    // line drops from the horizontal centre of the screen.
    mBoatX = aCenterX - 147;
    // Scales the boat height from a 480-pixel reference; on a 960-pixel-tall screen this gives 90.
    mBoatY = mHeightPixels * 45 / 480.0f;

    final float aLineX = mBoatX + 147;
    final float aLineY = mBoatY + 41;

    mHook = new Hook(this, mWidthPixels, mHeightPixels, BitmapUtil.createFromAsset(aAssets,
        "gfx/hook.png"), aLineX, aLineY, 4, 2, 50, 70, pModeId);
    final float aMaxHookY = mHook.getMaxY();
    // Fish swim only between 40 pixels below the hook's lowest point and 50 pixels above the
    // bottom edge.
    mMinFishY = aMaxHookY + 40;
    mMaxFishY = mHeightPixels - 50;

    mCaughtFishWeight = 0;
    mCaughtFishMoney = 0;

    mFishBitmaps = new Bitmap[] {
            BitmapUtil.createFromAsset(aAssets, "gfx/f1.png"),
            BitmapUtil.createFromAsset(aAssets, "gfx/f2.png"),
            BitmapUtil.createFromAsset(aAssets, "gfx/f3.png"),
            BitmapUtil.createFromAsset(aAssets, "gfx/f4.png"),
            BitmapUtil.createFromAsset(aAssets, "gfx/f5.png"),
            BitmapUtil.createFromAsset(aAssets, "gfx/f6.png"),
            BitmapUtil.createFromAsset(aAssets, "gfx/f7.png") };
    mFishCaughtBitmaps = new Bitmap[] {
            BitmapUtil.createFromAsset(aAssets, "gfx/ff1.png"),
            BitmapUtil.createFromAsset(aAssets, "gfx/ff2.png"),
            BitmapUtil.createFromAsset(aAssets, "gfx/ff3.png"),
            BitmapUtil.createFromAsset(aAssets, "gfx/ff4.png"),
            BitmapUtil.createFromAsset(aAssets, "gfx/ff5.png"),
            BitmapUtil.createFromAsset(aAssets, "gfx/ff6.png"),
            BitmapUtil.createFromAsset(aAssets, "gfx/ff7.png") };

    // Starting at -1 makes the first fish take entry 0 of this level's block; the four fish take
    // entries 0 to 3, and getNextFishIndex continues from 4.
    mCurrentFishIndex = -1;
    mMapOffset = (mLevelId - 1) * MAP_OFFSET;
    for (int i = 0; i < FISH_COUNT; i++) {
      mCurrentFishIndex = (mCurrentFishIndex + 1) % mMapDataLength;
      mCurrentFishId = Global.MAP_DATA[mMapOffset + mCurrentFishIndex];
      // Fish start at (-100, -100), outside the visible area.
      mFish[i] = new FishSprite(this, mWidthPixels, mHeightPixels, mCurrentFishId, -100, -100,
          true, mMinFishY, mMaxFishY, pModeId);
    }

    final int aStatusOffset = 8;
    final int aStatusSpacer = 5;
    final int aStatusLineSpacer = 10;
    final int aStatusRightX = pWidthPixels - 64;
    final Typeface aNormal = Typeface.MONOSPACE;
    final int aStatusColor = 0xFFB07539;
    final int aFontSize = 11;
    final float aFontSpacing = 1.1f;
    mModeText = new Text(Global.MODE_STATUS_TEXT[mModeId], aStatusOffset, aStatusSpacer,
        aNormal, aStatusColor, aFontSize, aFontSpacing,
        Text.HorizontalAlign.LEFT, Text.VerticalAlign.TOP);
    // The status lines are stacked using the mode text's height. Goal and time sit one line
    // spacing below the first row, and money and catches sit a further line plus spacer below
    // that.
    final float aStatusLineHeight = mModeText.getHeight();
    mLevelText = new IntegerText("等级:", 1, aStatusRightX, aStatusSpacer,
        0, aNormal, aStatusColor, aFontSize, aFontSpacing, Text.HorizontalAlign.LEFT,
        Text.VerticalAlign.TOP);
    mGoalText = new IntegerText("目标 :$", mGoal, aStatusOffset, aStatusLineSpacer + aStatusLineHeight,
        0, aNormal, aStatusColor, aFontSize, aFontSpacing, Text.HorizontalAlign.LEFT,
        Text.VerticalAlign.TOP);
    mTimeText = new IntegerText("时间 :", mTimeValue, aStatusRightX, aStatusLineSpacer
        + aStatusLineHeight, 0, aNormal, aStatusColor, aFontSize, aFontSpacing,
        Text.HorizontalAlign.LEFT, Text.VerticalAlign.TOP);
    mMoneyText = new IntegerText("金币:$", mMoney, aStatusOffset, aStatusSpacer + aStatusLineSpacer
        + 2 * aStatusLineHeight,
        0, aNormal, aStatusColor, aFontSize, aFontSpacing, Text.HorizontalAlign.LEFT,
        Text.VerticalAlign.TOP);
    mCatchesText = new IntegerText("数量:", mConsecutiveCatches, aStatusRightX - 28, aStatusSpacer
        + aStatusLineSpacer + 2 * aStatusLineHeight, 0, aNormal, aStatusColor, aFontSize, aFontSpacing,
        Text.HorizontalAlign.LEFT, Text.VerticalAlign.TOP);
    mScoreTip = new ScoreTip(aLineX - 20, aLineY, aLineY - 40, 30, aStatusColor, aNormal);

    // When the level is passed, showing the dialog freezes play, and dismissing it loads the next
    // level.
    mPassDialog = new PassDialog(mGame, this, pShadowBitmap, mWidthPixels, mHeightPixels, pTypeface) {
      @Override
      public void onDialogShow() {
        GameScene.this.pauseGame();
      }

      @Override
      public void onDialogCancel() {
        GameScene.this.playNextLevel();
      }
    };

    // When the level is lost, showing the dialog freezes play, and dismissing it replays the same
    // level.
    mLoseDialog = new LoseDialog(this, pShadowBitmap, mWidthPixels, mHeightPixels, pTypeface) {
      @Override
      public void onDialogShow() {
        GameScene.this.pauseGame();
      }

      @Override
      public void onDialogCancel() {
        GameScene.this.replay();
      }
    };
    
    // These runnables are handed to the delay handler, so the dialog appears a moment after time
    // runs out rather than on the same frame.
    mPassDelayRunnable = new Runnable() {
		@Override
		public void run() {
			setChildScene(mPassDialog);
			mPassDialog.onDialogShow();
		}
	};
    mLoseDelayRunnable = new Runnable() {
		@Override
		public void run() {
			setChildScene(mLoseDialog);
			mLoseDialog.onDialogShow();
		}
	};
  }

  /**
   * Restores all per-level state, status texts, fish and score tip for the given mode and level,
   * reusing existing objects instead of allocating new ones.
   */
  public void resetGame(final int pModeId, final int pLevelId) {
    mGamePaused = false;
    mModeId = pModeId;
    mLevelId = pLevelId;
    mHook.reset(pModeId);
    // Level 1 starts from zero. Later levels start from the amount stored for the previous level
    // of the same mode; for example, level 3 reads index mode * LEVEL_COUNT + 1.
    mMoney = (mLevelId <= 1) ? 0 : mGame.mMoneyForLevels[mModeId * LEVEL_COUNT + mLevelId - 2];
    mGoal = Global.GOAL_DATA[mModeId * LEVEL_COUNT + mLevelId - 1];
    mTime = Global.GAME_TIME;
    mTimeValue = (int) mTime;
    mConsecutiveCatches = 0;

    mCaughtFishWeight = 0;
    mCaughtFishMoney = 0;

    mModeText.setText(Global.MODE_STATUS_TEXT[mModeId]);
    mLevelText.setIntValue(mLevelId);
    mGoalText.setIntValue(mGoal);
    mMoneyText.setIntValue(mMoney);
    mTimeText.setIntValue(mTimeValue);
    mCatchesText.setIntValue(mConsecutiveCatches);

    mCurrentFishIndex = -1;
    mMapOffset = (mLevelId - 1) * MAP_OFFSET;
    for (int i = 0; i < FISH_COUNT; i++) {
      mCurrentFishIndex = (mCurrentFishIndex + 1) % mMapDataLength;
      mCurrentFishId = Global.MAP_DATA[mMapOffset + mCurrentFishIndex];
      mFish[i].resetFish(pModeId, mCurrentFishId, true, true);
    }

    mScoreTip.reset();
  }

  public float getHookPositionX() {
    return mHook.getCollisionX();
  }

  public float getHookPositionY() {
    return mHook.getCollisionY();
  }

  public float getCaughtWeight() {
    return mCaughtFishWeight;
  }

  public int getCaughtMoney() {
    return mCaughtFishMoney;
  }

  /**
   * A hit counts only when the hook point is below mMinFishY. Fish are tested in array order, and
   * only the first hit is marked caught and recorded.
   */
  public boolean checkCollision(final float pHookPointX, final float pHookPointY) {
    if (pHookPointY > mMinFishY) {
      for (int i = 0; i < FISH_COUNT; i++) {
        if (checkCollision(pHookPointX, pHookPointY, mFish[i].getRadius(),
            mFish[i].getCollisionPointsX0(), mFish[i].getCollisionPointsY0(),
            mFish[i].getCollisionPointsX1(), mFish[i].getCollisionPointsY1())) {
          // 吃到鱼
          mFish[i].setFishCaught(true);
          mCaughtFishWeight = mFish[i].getWeight();
          mCaughtFishMoney = mFish[i].getMoney();
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Treats the fish as a capsule of width pRadius around the segment from (pLineX0, pLineY0) to
   * (pLineX1, pLineY1). Inside the segment's x range, only the vertical distance to pLineY0 is
   * checked. Beyond either end, the squared distance to that endpoint is compared with pRadius
   * squared, which avoids a square root.
   */
  private boolean checkCollision(final float pX0, final float pY0, final float pRadius,
      final float pLineX0, final float pLineY0, final float pLineX1, final float pLineY1) {
    if (pX0 >= pLineX0 && pX0 <= pLineX1 && Math.abs(pY0 - pLineY0) < pRadius) {
      // 方法1：鱼在直线上方，抓到鱼线
      return true;
    } else if (pX0 < pLineX0) {
      // 方法2：抓到鱼头黑点
      return (pX0 - pLineX0) * (pX0 - pLineX0) + (pY0 - pLineY0) * (pY0 - pLineY0) < pRadius
          * pRadius;
    } else if (pX0 > pLineX1) {
      // 方法2：抓到鱼尾黑点
      return (pX0 - pLineX1) * (pX0 - pLineX1) + (pY0 - pLineY1) * (pY0 - pLineY1) < pRadius
          * pRadius;
    }

    return false;
  }

  /**
   * Advances to the next fish id within this level's block, wrapping to the block's first entry
   * after MAP_DATA_LEN entries.
   */
  public int getNextFishIndex() {
    mCurrentFishIndex = (mCurrentFishIndex + 1) % mMapDataLength;
    mCurrentFishId = Global.MAP_DATA[mMapOffset + mCurrentFishIndex];
    return mCurrentFishId;
  }

  public void setConsecutiveCatches(final int pConsecutiveCatches) {
    mConsecutiveCatches = pConsecutiveCatches;
    mCatchesText.setIntValue(mConsecutiveCatches);
  }

  /**
   * Turning sound off pauses the looping up sound if it is playing; the money sound is left alone.
   */
  public void setHasSound(final boolean pHasSound) {
    mHasSound = pHasSound;
    if (!mHasSound) {
      if (mSoundUp.isPlaying()) {
        mSoundUp.pause();
      }
    }
  }

  public void setHasVibrate(final boolean pHasVibrate) {
    mHasVibrate = pHasVibrate;
  }

  public void doVibrate() {
    if (mHasVibrate) {
      mVibrator.vibrate(50);
    }
  }

  public void playUpSound() {
    if (mHasSound) {
      // The up sound is not restarted while it is already playing, whereas the money sound always
      // rewinds to the start.
      if (!mSoundUp.isPlaying()) {
        mSoundUp.seekTo(0);
        mSoundUp.start();
      }
    }
  }

  public void stopUpSound() {
    if (mSoundUp.isPlaying()) {
      mSoundUp.pause();
    }
  }

  public void playMoneySound() {
    if (mHasSound) {
      mSoundMoney.seekTo(0);
      mSoundMoney.start();
    }
  }

  /**
   * Does nothing to the score when no fish is held (money zero), but it still clears the catch and
   * tells every fish to release.
   */
  public void releaseCaughtFish() {
    if (mCaughtFishMoney != 0) {
      stopUpSound();
      playMoneySound();

      // The first two consecutive catches give no bonus. After that, with k = catches - 2, the
      // bonus is k * (k + 4); for example, 5 catches gives k = 3 and a bonus of 21.
      mConsecutiveCatchesTmp = mConsecutiveCatches - 2;
      mBonusMoney = (mConsecutiveCatchesTmp > 0) ? mConsecutiveCatchesTmp
          * (mConsecutiveCatchesTmp + 4) : 0;

      mMoney += mCaughtFishMoney + mBonusMoney;
      mScoreTip.setScoreAndStartMove(mCaughtFishMoney, mBonusMoney);
      mMoneyText.setIntValue(mMoney);
    }

    mCaughtFishWeight = 0;
    mCaughtFishMoney = 0;

    for (int i = 0; i < FISH_COUNT; i++) {
      mFish[i].releaseCaughtFish();
    }
  }

  @Override
  public void update(final float pSecondsElapsed) {
    mScoreTip.update(pSecondsElapsed);

    if (!mGamePaused) {
      mHook.update(pSecondsElapsed);

      for (int i = 0; i < FISH_COUNT; i++) {
        mFish[i].update(pSecondsElapsed);
      }

      mTime = mTime - pSecondsElapsed;
      // Rounds up so the display shows 1 until the clock actually reaches zero; for example, 0.3
      // seconds left shows 1. Clamping keeps overshoot from showing a negative value.
      mTimeValue = (int) Math.ceil(mTime);
      mTimeValue = (mTimeValue < 0) ? 0 : mTimeValue;
      mTimeText.setIntValue(mTimeValue);
      // Once time is up, onTimeUp pauses play, which stops this branch from running again on later
      // frames even though mTime stays at or below zero.
      if (mTime <= 0) {
        onTimeUp();
      }
    }

    // Ticked even while paused, because onTimeUp pauses the game before posting the dialog
    // runnable.
    mDelayRunnableHandler.update(pSecondsElapsed);
  }
  
  protected void onTimeUp() {
	  pauseGame();
	  // Meeting the goal exactly counts as a pass. The score is saved before choosing between the
	  // final-level win dialog and unlocking the next level.
	  if (mMoney < mGoal) {
	        mLoseDialog.resetDialog(mLevelId, mGoal, mMoney);
	        postDelayRunnable(mLoseDelayRunnable);
	      } else {
	        // 保存成绩
	        mGame.saveScore(mModeId, mLevelId, mGoal, mMoney);
	        if (mLevelId == LEVEL_COUNT) {
	          // The win dialog and its runnable are built on first use and reused after that.
	          if (mWinDialog == null) {
	            mWinDialog = new WinDialog(mGame, this, mShadowBitmap, mWidthPixels, mHeightPixels, mTypeface) {
	              @Override
	              public void onDialogShow() {
	                GameScene.this.pauseGame();
	              }

	              @Override
	              public void onDialogCancel() {
	                GameScene.this.backToMenu();
	              }
	            };
	            mWinDelayRunnable = new Runnable() {
	        		@Override
	        		public void run() {
	        			setChildScene(mWinDialog);
	        			mWinDialog.onDialogShow();
	        		}
	        	};
	          }
	          mWinDialog.resetDialog(mModeId, mLevelId, mMoney);
	          postDelayRunnable(mWinDelayRunnable);
	        } else {
	          // 开启下一个关卡
	          mGame.enableLevel(mModeId, mLevelId + 1);
	          mPassDialog.resetDialog(mModeId, mLevelId, mMoney);
	          postDelayRunnable(mPassDelayRunnable);
	        }
	      }
  }


  /**
   * Replaces whatever runnable the handler currently holds.
   */
  public void postDelayRunnable(final Runnable pRunnable) {
    mDelayRunnableHandler.setRunnable(pRunnable);
  }

  public void backToMenu() {
    removeChildScene();

    resumeGame();

    mGame.nextScene(Game.SceneType.MENU_SCENE);
  }

  @Override
  public void draw(final Canvas pCanvas) {
    pCanvas.drawBitmap(mBackgroundBitmap, 0, 0, null);
    pCanvas.drawBitmap(mManBitmap, mBoatX, mBoatY, null);
    mHook.draw(pCanvas);
    for (int i = 0; i < FISH_COUNT; i++) {
      mFish[i].draw(pCanvas);
    }
    mModeText.draw(pCanvas);
    mLevelText.draw(pCanvas);
    mGoalText.draw(pCanvas);
    mTimeText.draw(pCanvas);
    mMoneyText.draw(pCanvas);
    mCatchesText.draw(pCanvas);
    mScoreTip.draw(pCanvas);
  }

  @Override
  public boolean onKeyDown(final int pKeyCode, final int pAction) {
    // An open dialog receives all keys. Otherwise, Back opens the pause dialog and Menu opens the
    // options dialog, both created lazily and pausing play while shown.
    if (mChildScene != null) {
      return mChildScene.onKeyDown(pKeyCode, pAction);
    } else if (pAction == KeyEvent.ACTION_DOWN && pKeyCode == KeyEvent.KEYCODE_BACK) {
      if (mPauseDialog == null) {
       mPauseDialog = new PauseDialog(this, mShadowBitmap, mWidthPixels, mHeightPixels, mTypeface) {
          @Override
          public void onDialogShow() {
            GameScene.this.pauseGame();
          }

          @Override
          public void onDialogCancel() {
            GameScene.this.resumeGame();
          }
        };
      }
      setChildScene(mPauseDialog);
      mPauseDialog.onDialogShow();
      return true;
    } else if (pAction == KeyEvent.ACTION_DOWN && pKeyCode == KeyEvent.KEYCODE_MENU) {
      if (mOptionsDialog == null) {
        mOptionsDialog = new OptionsDialog(mGame, this, mShadowBitmap, mOptionUnselected,
            mOptionSelected, mWidthPixels, mHeightPixels, mTypeface) {
          @Override
          public void onDialogShow() {
            GameScene.this.pauseGame();
          }

          @Override
          public void onDialogCancel() {
            GameScene.this.resumeGame();
          }
        };
      }
      mOptionsDialog.resetState();
      setChildScene(mOptionsDialog);
      mOptionsDialog.onDialogShow();
      return true;
    }
    return false;
  }

  public void replay() {
    resetGame(mModeId, mLevelId);
  }

  /**
   * Increments the level before resetting; callers rely on this only when the current level is
   * below LEVEL_COUNT, which the pass dialog guarantees.
   */
  public void playNextLevel() {
    resetGame(mModeId, ++mLevelId);
  }

  public void pauseGame() {
    mGamePaused = true;
    if (mSoundUp.isPlaying()) {
      mSoundUp.pause();
    }
  }

  public void resumeGame() {
    mGamePaused = false;
  }

  @Override
  public boolean onTouchEvent(final int pAction, final float pX, final float pY) {
    // The hook is dropped only on a press the base scene did not consume. The event is always
    // reported as handled.
    if (!super.onTouchEvent(pAction, pX, pY)) {
      if (pAction == MotionEvent.ACTION_DOWN) {
        mHook.onTouchDown();
      }
    }
    return true;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (mSoundUp.isPlaying()) {
      mSoundUp.pause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }
  
}
