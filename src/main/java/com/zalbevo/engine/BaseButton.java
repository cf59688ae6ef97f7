/*
 * Holds a fixed rectangle built from position and size, hit-tests points against it and forwards a
 * click to an optional listener. selectButton and unselectButton only delegate to the subclass
 * hooks, and onClick does not check contains, so callers decide when a touch selects or clicks.
 * Subclasses also supply per-frame update and drawing.
 */
package com.zalbevo.engine;

import android.graphics.Canvas;

/**
 * 抽象按钮类：矩形触摸区域，选中状态与点击回调由子类表现。
 */
public abstract class BaseButton {
	// ===========================================================
	// Fields
	// ===========================================================
	protected final float mX0;
	protected final float mY0;
	protected final float mX1;
	protected final float mY1;
	/**
	 * The center is precomputed for subclasses: x 10 with width 100 gives 60.
	 */
	protected final float mCenterX;
	protected final float mCenterY;

	private final ButtonClickedListener mButtonClickedListener;

	// ===========================================================
	// Constructors
	// ===========================================================
	public BaseButton(final float pX, final float pY, final float pWidth, final float pHeight,
			final ButtonClickedListener pButtonClickedListener) {
		mX0 = pX;
		mY0 = pY;
		mX1 = pX + pWidth;
		mY1 = pY + pHeight;
		mCenterX = pX + pWidth * 0.5f;
		mCenterY = pY + pHeight * 0.5f;
		mButtonClickedListener = pButtonClickedListener;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	/** 点是否落在按钮内（含边界） */
	public boolean contains(final float pX, final float pY) {
		// Both edges count, so a point exactly on mX1 hits; a negative width or height leaves no
		// point inside.
		return pX >= mX0 && pX <= mX1 && pY >= mY0 && pY <= mY1;
	}

	public void selectButton() {
		onSelected();
	}

	public void unselectButton() {
		onUnselected();
	}

	public void onClick() {
		// A null listener makes a click do nothing.
		if (mButtonClickedListener != null) {
			mButtonClickedListener.onButtonClicked();
		}
	}

	// ===========================================================
	// Abstract Methods
	// ===========================================================
	protected abstract void onSelected();

	protected abstract void onUnselected();

	public abstract void update(final float pSecondsElapsed);

	public abstract void doDraw(final Canvas pCanvas);

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	public interface ButtonClickedListener {
		void onButtonClicked();
	}
}
