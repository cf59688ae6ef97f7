/*
 * Level-select screen that lays out level buttons in pages of 12 (4 columns by 3 rows), with
 * previous and next page buttons below them. Levels on every page share the same 12 grid slots.
 * Touch handling and drawing therefore only look at the current page's index range, kept in mPage,
 * mEnableButtonStart/End and mCurrentMaxLevelIndex. resetPage refreshes lock states and scores
 * from the game and returns to the first page; the page buttons change mPage and disable
 * themselves at either end.
 */
package com.midanor.app.fishing;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zalbevo.engine.BaseButton;
import com.zalbevo.engine.BitmapUtil;
import com.zalbevo.engine.TextRectButton;

public class LevelScene extends BaseScene {
	
	private final Game mGame;
	
	/** 关卡总数 */ 
	private final int mLevelCount = Global.LEVEL_COUNT;
	
	private final float mXSpacing, mYSpacing;
	private final float mControlYSpacing;
	
	private final int mLevelButtonWidth = 60;

	private int mColCount, mRowCount;
	private final float[] mColX, mRowY;
	
	private final float mControlX0, mControlX1, mControlY;
	private final int mControlWidth = 100, mControlHeight;
	
	private int mEnableButtonStart, mEnableButtonEnd;
	
	/** 为每一页最多的关卡数 */ 
	private final int mLevelCountOfPage;
	/** 最大页码 */ 
	private final int mMaxPageIndex;
	/** 当前最大关卡 */ 
	private int mCurrentMaxLevelIndex;
	/** 当前可用的关卡数量 */ 
	private int mAvailableLevelCount;
	
	private int mPage;
	
	private final LevelButton[] mLevelButtons;
	
	private final TextRectButton mButtonBack, mButtonNext;
	private final int mBackButtonIndex, mNextButtonIndex;
	
	public LevelScene(final Game pGame, int pWidthPixels, int pHeightPixels, Bitmap pBackgroundBitmap, Bitmap pLogoBitmap,
			final Typeface pTypeface) {
		super(pWidthPixels, pHeightPixels, pBackgroundBitmap, pLogoBitmap, pTypeface);
		
		mGame = pGame;
		// Spacing scales with screen size from a 320 × 480 baseline.
		mXSpacing = mWidthPixels * 10f / 320f;
		mYSpacing = mHeightPixels * 18f / 480f;
		
		mControlYSpacing = mHeightPixels * 20f / 480f;
		
		mLevelCountOfPage = 12;
		// Integer division runs before Math.ceil; e.g. 24 levels give 24 / 12 = 2 pages and a max
		// page index of 1.
		mMaxPageIndex = (int) Math.ceil(mLevelCount / mLevelCountOfPage) - 1;
		
		mColCount = 4;
		mRowCount = mLevelCountOfPage / mColCount;

		mColX = new float[mColCount];
		mRowY = new float[mRowCount];

		mControlHeight = pHeightPixels < 480 ? 30 : 36;
		
		final AssetManager as = pGame.getAssets();
		final Bitmap lockBitmap = BitmapUtil.createFromAsset(as, "gfx/lock.png");
		
		// 使各列整体水平居中
		if (mColCount % 2 == 0) {
			// For example, with width 320, 60 px buttons and 10 px spacing, x0 = 160 - 2·70 + 5 =
			// 25, putting columns at 25, 95, 165 and 235 with 25 px margins on both sides.
			mColX[0] = pWidthPixels * 0.5f - (mColCount / 2) * (mLevelButtonWidth + mXSpacing) + mXSpacing * 0.5f;
		} else {
			// With an odd column count, the middle column is centred and the others step out from
			// it.
			mColX[0] = pWidthPixels * 0.5f - mLevelButtonWidth * 0.5f - (mColCount / 2) * (mLevelButtonWidth + mXSpacing);
		}
		for (int i = 1; i < mColCount; i++) {
			mColX[i] = mColX[i - 1] + mLevelButtonWidth + mXSpacing;
		}		
		
		// Short screens place the grid only 8 px under the logo.
		mRowY[0] = (pHeightPixels < 480) ? (mLogoY1 + 8f) : (mLogoY1 + mYSpacing);
		for (int i = 1; i < mRowCount; i++) {
			mRowY[i] = mRowY[i - 1] + mYSpacing + mLevelButtonWidth;
		}

		mControlY = mRowY[mRowCount - 1] + mLevelButtonWidth + mControlYSpacing;
		mControlX0 = mColX[0];
		// Right-aligns the next button with the last column's right edge, e.g. 235 + 60 - 100 =
		// 195.
		mControlX1 = mColX[mColCount - 1] + mLevelButtonWidth - mControlWidth;
		
		mAvailableLevelCount = mGame.getAvailableLevelCount();
		
		mLevelButtons = new LevelButton[mLevelCount];

		// Level buttons are added first, then back and next. Button indexes 0..count-1 therefore
		// match mLevelButtons, and the two page buttons take the last two slots.
		registerButtons(mLevelCount + 2);
		for (int i = 0; i < mLevelCount; i++) {
			// Slot i % 12 gives column slot % 4 and row slot / 4; e.g. level 14 (i = 13) lands in
			// column 1, row 0 of page 1.
			mLevelButtons[i] = new LevelButton(pGame,
								i + 1,
								mColX[(i % mLevelCountOfPage) % mColCount],
								mRowY[(i % mLevelCountOfPage) / mColCount],
								mLevelButtonWidth,
								mLevelButtonWidth,
								pTypeface,
								18,
								1.2f,
								Color.BLACK,
								Color.WHITE,
								0xFF66CCFF,
								0xFFAAD4F1,
								lockBitmap);
			addButton(mLevelButtons[i]);
		}

		mButtonBack = new TextRectButton("上一页", mControlX0, mControlY, mControlWidth, mControlHeight,
				pTypeface,
				14,
				1.2f,
				Color.BLACK,
				Color.WHITE,
				0xFF66CCFF,
				0xFFAAD4F1,
				new BaseButton.ButtonClickedListener() {

					@Override
					public void onButtonClicked() {
						// Going back re-enables next if needed and disables back once page 0 is
						// reached.
						if (mPage > 0) {
							if (!mButtonNext.getEnable()) 
								mButtonNext.setEnable(true);
							mPage--;
							mCurrentMaxLevelIndex = getCurrentMaxLevelIndex();
							setEnabledButtonIndex();
							if (mPage <= 0) {
								mButtonBack.setEnable(false);
							}
						}
					}

				});
		mButtonNext = new TextRectButton("下一页", mControlX1, mControlY, mControlWidth, mControlHeight,
				pTypeface,
				14,
				1.2f,
				Color.BLACK,
				Color.WHITE,
				0xFF66CCFF,
				0xFFAAD4F1,
				new BaseButton.ButtonClickedListener() {

					@Override
					public void onButtonClicked() {
						if (mPage < mMaxPageIndex) {
							if (!mButtonBack.getEnable()) 
								mButtonBack.setEnable(true);
							mPage++;
							mCurrentMaxLevelIndex = getCurrentMaxLevelIndex();
							setEnabledButtonIndex();
							if (mPage >= mMaxPageIndex) {
								mButtonNext.setEnable(false);
							}
						}
					}

				});
		
		// Sets locks, scores and the page range before the page buttons are added.
		resetPage(0);
		
		addButton(mButtonBack);
		addButton(mButtonNext);

		mBackButtonIndex = getButtonCount() - 2;
		mNextButtonIndex = mBackButtonIndex + 1;
	}

	public void resetPage(int pModeIndex) {
		mPage = 0;
		
		mAvailableLevelCount = mGame.getAvailableLevelCount();
		for (int i = 0; i < mLevelCount; i++) {
			if (i < mAvailableLevelCount) {
				mLevelButtons[i].setLocked(false);
				// Scores are stored flat per mode at index mode·count + level; e.g. mode 1 with 24
				// levels reads entry 27 for level index 3.
				mLevelButtons[i].setScore(mGame.mMoneyForLevels[pModeIndex * mLevelCount + i]);
			}
			else {
				mLevelButtons[i].setLocked(true);
			}
		}

		mCurrentMaxLevelIndex = getCurrentMaxLevelIndex();
		setEnabledButtonIndex();

		mButtonBack.setEnable(false);
		if (mMaxPageIndex == mPage) {
			mButtonNext.setEnable(false);
		} else {
			mButtonNext.setEnable(true);
		}
	}

	private void setEnabledButtonIndex() {
		// Half-open range of button indexes on the current page, clamped to the level count.
		mEnableButtonStart = mPage * mLevelCountOfPage;
		int maxIndex = (mPage + 1) * mLevelCountOfPage;
		mEnableButtonEnd = maxIndex > mLevelCount ? mLevelCount : maxIndex;
	}

	@Override
	public boolean onKeyDown(int pKeyCode, int pAction) {
		if (pKeyCode == KeyEvent.KEYCODE_BACK
				&& pAction == KeyEvent.ACTION_DOWN) {

			// The back key returns to the mode scene and is consumed.
			mGame.nextScene(Game.SceneType.MODE_SCENE);

			return true;
		} else {
			return super.onKeyDown(pKeyCode, pAction);
		}
	}

	@Override
	public boolean onTouchEvent(int pAction, float pX, float pY) {
		if (mButtons != null) {
			mCurrentButtonId = -1;
			// Only the current page's level buttons are hit-tested, because other pages' buttons
			// occupy the same slots; the page buttons are checked afterwards.
			for (int i = mEnableButtonStart; i < mEnableButtonEnd; i++) {
				if (mButtons[i].contains(pX, pY)) {
					mCurrentButtonId = i;
					break;
				}
			}
			if (-1 == mCurrentButtonId) {
				if (mButtons[mBackButtonIndex].contains(pX, pY)) {
					mCurrentButtonId = mBackButtonIndex;
				}
				else if (mButtons[mNextButtonIndex].contains(pX, pY)) {
					mCurrentButtonId = mNextButtonIndex;
				}
			}
			
			// A touch outside every active button clears any selection and is not consumed.
			if (-1 == mCurrentButtonId) {
				if (-1 != mSelectedButtonId) {
					mButtons[mSelectedButtonId].unselectButton();
					mSelectedButtonId = -1;
				}
				return false;
			}
			switch (pAction) {
			case MotionEvent.ACTION_DOWN:
				if (-1 != mSelectedButtonId && mSelectedButtonId != mCurrentButtonId) {
					mButtons[mSelectedButtonId].unselectButton();
				}
				mSelectedButtonId = mCurrentButtonId;
				mButtons[mSelectedButtonId].selectButton();
				break;
			// Release clicks the button that is still selected; moving onto a different button has
			// already cleared the selection, so dragging off cancels the click.
			case MotionEvent.ACTION_UP:
				if (-1 != mSelectedButtonId) {
					mButtons[mSelectedButtonId].onClick();
					mButtons[mSelectedButtonId].unselectButton();
					mSelectedButtonId = -1;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (-1 != mSelectedButtonId) {
					mButtons[mSelectedButtonId].unselectButton();
					mSelectedButtonId = -1;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (-1 != mSelectedButtonId && mSelectedButtonId != mCurrentButtonId) {
					mButtons[mSelectedButtonId].unselectButton();
					mSelectedButtonId = -1;
				}
				break;
			default:
				break;
			}
			return true;
		}
		return false;
	}

	@Override
	public void update(float pSecondsElapsed) {
	}
	
	@Override
	public void draw(Canvas pCanvas) {
		super.draw(pCanvas);

		// Level buttons are drawn directly, and only those on the current page.
		for (int i = mPage * mLevelCountOfPage; i < mCurrentMaxLevelIndex; i++) {
			mLevelButtons[i].doDraw(pCanvas);
		}
		
		mButtonBack.doDraw(pCanvas);
		mButtonNext.doDraw(pCanvas);
	}

	private int getCurrentMaxLevelIndex() {
		int result = (mPage + 1) * mLevelCountOfPage;
		// Exclusive end index of the page; e.g. with 20 levels, page 1's 24 is clamped to 20.
		return result > mLevelCount ? mLevelCount
				: result;
	}
	
}
