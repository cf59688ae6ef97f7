/*
 * Base for the screens the engine drives. A Scene holds a fixed-capacity array of buttons and an
 * optional child scene that is updated and drawn on top of it, and it turns raw touch actions into
 * button highlight and click calls. Subclasses implement update and draw, call registerButtons
 * once and then addButton. onGameUpdate and onGameDraw run each frame, while onResume and
 * onDestroy follow the surface's life.
 */
package com.zalbevo.engine;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * 抽象场景类
 */
public abstract class Scene {
	// ===========================================================
	// Fields
	// ===========================================================
	/** 是否按住了当前的button */
	protected int mCurrentButtonId = -1;
	/** 是否选中了某个按钮 */
	protected int mSelectedButtonId = -1;

	/** 父页面 */
	protected Scene mParentScene;
	/** 子页面 */
	protected Scene mChildScene;
	/** 按钮集合 */
	protected BaseButton[] mButtons;
	/** 按钮游标 */
	protected int mButtonIndex;
	/** 允许的最大按钮数量 */
	protected int mCapacity;

	/**
	 * These are fixed at construction to the screen size passed in by the creator.
	 */
	protected final int mWidthPixels;
	protected final int mHeightPixels;

	// ===========================================================
	// Constructors
	// ===========================================================
	/**
	 * 构建一个新的场景
	 * 
	 * @param pWidthPixels
	 *            屏幕宽，一般为横屏显示
	 * @param pHeightPixels
	 *            屏幕高
	 */
	public Scene(int pWidthPixels, int pHeightPixels) {
		mWidthPixels = pWidthPixels;
		mHeightPixels = pHeightPixels;
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	/**
	 * 注册所有的按钮
	 * 
	 * @param pCapacity
	 *            允许的最大按钮数量
	 */
	protected void registerButtons(int pCapacity) {
		// Registration is allowed only once, and a second call throws before the array is
		// replaced.
		if (mButtons != null) {
			throw new IllegalArgumentException("You have registered the Buttons, please don't register again");
		}

		// mButtonIndex counts the filled slots, so only indices below it are ever read.
		mButtons = new BaseButton[pCapacity];
		mCapacity = pCapacity;
		mButtonIndex = 0;
	}

	/**
	 * 添加一个按钮
	 */
	protected void addButton(BaseButton pBaseButton) {
		// With a capacity of 3, the fourth addButton throws.
		if (mButtonIndex >= mCapacity) {
			throw new IllegalArgumentException("index out of capacity, you can resize the capacity first!");
		}

		mButtons[mButtonIndex] = pBaseButton;
		mButtonIndex++;
	}

	/**
	 * 设置子页面
	 */
	public void setChildScene(Scene pChildScene) {
		// 先移除再链接
		removeChildScene();
		// pChildScene must be non-null, since its parent link is set right after it is stored.
		mChildScene = pChildScene;
		mChildScene.setParentScene(this);
	}

	/**
	 * 移除子页面
	 */
	public void removeChildScene() {
		if (mChildScene != null) {
			// The detached child loses its back-link to this parent.
			mChildScene.setParentScene(null);
			mChildScene = null;
		}
	}

	/**
	 * 设置父页面
	 */
	public void setParentScene(Scene pParentScene) {
		mParentScene = pParentScene;
	}

	/**
	 * This returns the number of buttons added, not the capacity.
	 */
	protected int getButtonCount() {
		return mButtonIndex;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	// ================================================
	// 渲染区域
	// ================================================
	public abstract void update(final float pSecondsElapsed);

	public abstract void draw(final Canvas pCanvas);

	/**
	 * The child gets update, not onGameUpdate, so only one level of nesting is advanced.
	 */
	public void onGameUpdate(final float pSecondsElapsed) {
		update(pSecondsElapsed);
		if (null != mChildScene) {
			mChildScene.update(pSecondsElapsed);
		}
	}

	public void onGameDraw(final Canvas pCanvas) {
		// The child is drawn after the parent, so it overlays it.
		draw(pCanvas);

		if (null != mChildScene) {
			mChildScene.draw(pCanvas);
		}
	}

	// ================================================
	// 事件处理区域，请在向子类传递事件后，如果支撑体消耗了事件则立即返回
	// ================================================
	public boolean onTouchEvent(final int pAction, final float pX, final float pY) {
		// While a child exists, every touch goes to it and counts as consumed, whatever the child
		// returns, and this scene's own buttons are skipped.
		if (mChildScene != null) {
			mChildScene.onTouchEvent(pAction, pX, pY);
			return true;
		}

		if (null == mButtons) {
			return false;
		}

		// 获取处于按钮的Id
		int i;
		// When buttons overlap, the lowest index that contains the point wins.
		for (i = 0; i < mButtonIndex; i++) {
			if (mButtons[i].contains(pX, pY)) {
				mCurrentButtonId = i;
				break;
			}
		}
		// Reaching mButtonIndex means the loop found no hit, so the current id is cleared.
		if (i == mButtonIndex) {
			mCurrentButtonId = -1;
		}

		// 如果停留在不存在的按钮，则不消耗事件
		if (-1 == mCurrentButtonId) {
			// A press outside every button forgets the button pressed before.
			if (MotionEvent.ACTION_DOWN == pAction) {
				mSelectedButtonId = -1;
			}
			// 取消所有按钮
			for (i = 0; i < mButtonIndex; i++) {
				mButtons[i].unselectButton();
			}
			return false;
		} else {
			// 以下按钮存在
			switch (pAction) {
			// On a press, the hit button is remembered as selected and highlighted, and every
			// other button is cleared.
			case MotionEvent.ACTION_DOWN:
				for (i = 0; i < mButtonIndex; i++) {
					if (mCurrentButtonId == i) {
						mSelectedButtonId = i;
						mButtons[i].selectButton();
					} else {
						mButtons[i].unselectButton();
					}
				}
				break;
			// A click fires only when the release lands on the button that was pressed. For
			// example, pressing button 1 and releasing on button 2 leaves selected 1 and current
			// 2, so nothing fires.
			case MotionEvent.ACTION_UP:
				for (i = 0; i < mButtonIndex; i++) {
					mButtons[i].unselectButton();
					if (mCurrentButtonId == i && mCurrentButtonId == mSelectedButtonId) {
						mButtons[i].onClick();
					}
				}
				break;
			// The highlight returns only while the finger is back over the button that was
			// originally pressed.
			case MotionEvent.ACTION_MOVE:
				// 此按钮已经失效，取消自身状态，但可能移动至自身
				for (i = 0; i < mButtonIndex; i++) {
					if (mCurrentButtonId == i && mCurrentButtonId == mSelectedButtonId) {
						mButtons[i].selectButton();
					} else {
						mButtons[i].unselectButton();
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// 取消所有动作
				for (i = 0; i < mButtonIndex; i++) {
					mButtons[i].unselectButton();
				}
				break;
			}
		}

		// Any action over a button counts as consumed.
		return true;
	}

	/**
	 * By default no key is consumed, so the surface view falls back to its default handling.
	 */
	public boolean onKeyDown(int pKeyCode, int pAction) {
		return false;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	/**
	 * called when surface create or menu back from other stage.
	 */
	public void onResume() {
	}

	/**
	 * called when surface paused or UI hide
	 */
	public void onDestroy() {
		// if want to keep the status after return (UI hide) to this stage,
		// add code here
		// otherwise just return
	}
}
