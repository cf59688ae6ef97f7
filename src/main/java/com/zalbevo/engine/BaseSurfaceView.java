/*
 * Runs the game loop on a SurfaceView and routes update, draw, touch and key events either to the
 * current Scene or, while a transition runs, to the SwitchScene. Surface callbacks control the
 * render thread: surfaceCreated starts a new BaseThread, and surfaceDestroyed stops it and waits
 * for it to end. Each frame, the thread calls update with the elapsed seconds and then doDraw on a
 * locked canvas, then sleeps to keep about 40 ms per frame. The UI thread and the render thread
 * share mScene and mRunSwitchScene. The transition's listener swaps the scene halfway through and
 * clears the flag at the end.
 */
package com.zalbevo.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * SurfaceView
 */
public class BaseSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	// ===========================================================
	// Fields
	// ===========================================================
	private final SurfaceHolder mHolder;
	/**
	 * A new thread replaces this on every surfaceCreated, because a Java Thread can be started
	 * only once.
	 */
	private BaseThread mBaseThread;

	// 过场动画
	private SwitchScene mSwitchScene;
	/** 是否正在执行过场动画 */
	private boolean mRunSwitchScene;

	/** 当前场景 */
	private Scene mScene;

	// ===========================================================
	// Constructors
	// ===========================================================

	public BaseSurfaceView(final Context pContext, final int pWidthPixels, final int pHeightPixels) {
		super(pContext);
		// Key events reach onKeyDown only when the view is focusable and holds focus.
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		mHolder = this.getHolder();
		// Registering this view as callback is what starts and stops the render thread with the
		// surface's lifetime.
		mHolder.addCallback(this);

		// The initial shadow color can be replaced later through setSwitchSceneShadowColor.
		mSwitchScene = new SwitchScene(pWidthPixels, pHeightPixels, 0xff666666, new SwitchScene.SwitchSceneListener() {
			@Override
			public void onSwitchActionHalfPassed(Scene pNextScene) {
				// From the halfway point on, doDraw paints the incoming scene under the transition
				// instead of the old one.
				mScene = pNextScene;
			}

			@Override
			public void onSwitchActionFinish() {
				// Once the flag is cleared, update, touch and key events go back to mScene.
				mRunSwitchScene = false;
			}
		});
		mRunSwitchScene = false;
	}

	// ===========================================================
	// 切换场景相关
	// ===========================================================
	public void setScene(final Scene pScene) {
		this.setScene(pScene, false);
	}

	public void setScene(final Scene pScene, boolean pRunSwitchScene) {
		// The flag is set before the scene is stored, and with a transition mScene keeps the old,
		// already destroyed scene until the halfway callback replaces it.
		mRunSwitchScene = pRunSwitchScene;

		if (mScene != null) {
			mScene.onDestroy();
		}

		if (mRunSwitchScene) {
			mSwitchScene.setNextScene(pScene);
		} else {
			mScene = pScene;
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * 设置SwitchScene Background的阴影层的颜色
	 * 
	 * @param pShadowColor
	 *            背景颜色，注意带有ALPHA
	 */
	public void setSwitchSceneShadowColor(final int pShadowColor) {
		mSwitchScene.setShadowColor(pShadowColor);
	}

	// update all the values
	protected void update(float pSecondsElapsed) {
		// While a transition runs, only the transition advances, so the scene underneath is drawn
		// but frozen.
		if (mRunSwitchScene) {
			mSwitchScene.onGameUpdate(pSecondsElapsed);
		} else if (mScene != null) {
			mScene.onGameUpdate(pSecondsElapsed);
		}
	}

	// doDraw
	protected void doDraw(final Canvas pCanvas) {
		// The scene is drawn first and the transition second, so the transition's layer lands on
		// top.
		super.onDraw(pCanvas);
		if (mScene != null) {
			mScene.onGameDraw(pCanvas);
		}

		if (mRunSwitchScene) {
			mSwitchScene.onGameDraw(pCanvas);
		}
	}

	// ================================================
	// 事件处理区域，请在向子类传递事件后，如果支撑体消耗了事件则立即返回
	// ================================================
	@Override
	public boolean onTouchEvent(final MotionEvent pMotionEvent) {
		// With no transition and no scene, the touch is still reported as consumed (true).
		return mRunSwitchScene ? mSwitchScene.onTouchEvent(pMotionEvent.getAction(), pMotionEvent.getX(),
				pMotionEvent.getY()) : (mScene != null ? mScene.onTouchEvent(pMotionEvent.getAction(),
				pMotionEvent.getX(), pMotionEvent.getY()) : true);
	}

	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// Events that neither the transition nor the scene consumes fall through to the default
		// View handling.
		if (mRunSwitchScene) {
			if (mSwitchScene.onKeyDown(pKeyCode, pEvent.getAction())) {
				return true;
			}
		} else {
			if (mScene != null) {
				if (mScene.onKeyDown(pKeyCode, pEvent.getAction())) {
					return true;
				}
			}
		}
		return super.onKeyDown(pKeyCode, pEvent);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The thread's flags are set before start so that run does not exit at once. The scene is
		// resumed after the loop is already running.
		mBaseThread = new BaseThread(this);
		mBaseThread.surfaceCreated();
		mBaseThread.start();

		if (mScene != null) {
			mScene.onResume();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 工作线程停止
		mBaseThread.surfaceDestroyed();
		// Joining makes sure the loop has stopped touching the surface before this callback
		// returns. An interrupt cuts the wait short without any error.
		try {
			mBaseThread.join();
		} catch (InterruptedException e) {
		}

		// 页面停止
		if (mScene != null) {
			// The scene is destroyed with the surface, and it is resumed again in surfaceCreated
			// if the surface comes back.
			mScene.onDestroy();
		}
	}

	// ===========================================================
	// 线程类
	// ===========================================================
	/**
	 * 引擎核心线程。
	 */
	class BaseThread extends Thread {
		/** 帧间时间(ms) */
		private static final long IPF_DEFAULT = 1000 / 25;
		private static final long FPS_DEFAULT = 25;

		private final SurfaceHolder mSurfaceHolder;
		private final BaseSurfaceView mBaseSurfaceView;

		/**
		 * These are volatile because the UI thread writes them while the render loop reads them.
		 */
		private volatile boolean mRunning;
		private volatile boolean mAlive;

		private long mStartTime;
		private long mSleepTime;
		private long mLastUpdate;

		/**
		 * 帧间时间(ms)
		 */
		private final long mIPF;
		private Canvas mCanvas;

		/**
		 * 使用默认帧间时间构造
		 */
		public BaseThread(final BaseSurfaceView pBaseSurfaceView) {
			// 1000 / 25 gives 40 ms per frame, about 25 frames per second.
			this(pBaseSurfaceView, IPF_DEFAULT);
		}

		/**
		 * 使用指定的帧间时间(ms)构造
		 */
		public BaseThread(final BaseSurfaceView pBaseSurfaceView, final long pIPF) {
			mBaseSurfaceView = pBaseSurfaceView;
			mSurfaceHolder = mBaseSurfaceView.getHolder();

			mIPF = pIPF;
		}

		/** pause and resume */
		public void setRunning(final boolean pRunning) {
			mRunning = pRunning;
		}

		@Override
		public void run() {
			// The outer loop keeps the thread alive while paused, and the inner loop runs frames
			// only while mRunning is true.
			while (mAlive) {
				while (mRunning) {
					mStartTime = System.currentTimeMillis();

					// Elapsed time is in seconds. A 40 ms gap between frame starts gives 0.001 *
					// 40 = 0.04f, and the first frame gives about 0 because surfaceCreated sets
					// mLastUpdate to the start time.
					mBaseSurfaceView.update(0.001f * (mStartTime - mLastUpdate));

					// When lockCanvas returns null, the frame is not drawn, although update has
					// already run.
					mCanvas = mSurfaceHolder.lockCanvas();
					try {
						if (mCanvas != null) {
							synchronized (mSurfaceHolder) {
								mBaseSurfaceView.doDraw(mCanvas);
							}
						}
					} catch (Exception e) {
						// A drawing exception is printed and the loop keeps going with the next
						// frame.
						e.printStackTrace();
					} finally {
						if (mCanvas != null) {
							// Posting in finally returns the canvas even when drawing throws.
							mSurfaceHolder.unlockCanvasAndPost(mCanvas);
						}
					}

					// calculate sleep time
					mSleepTime = mIPF - (System.currentTimeMillis() - mStartTime);
					// If a frame took 15 ms, the thread sleeps 40 - 15 = 25 ms. A 50 ms frame
					// gives -10, so the next frame starts at once with no catch-up.
					if (mSleepTime > 0) {
						try {
							Thread.sleep(mSleepTime);
						} catch (InterruptedException ex) {
						}
					}

					// The next elapsed value covers this frame's work plus its sleep.
					mLastUpdate = mStartTime;
				}

				try {
					// While paused, the thread wakes every 100 ms to check whether it is running
					// or alive again.
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
		}

		/**
		 * called when surface created
		 */
		public void surfaceCreated() {
			// create infinite loop in thread
			mAlive = true;
			mRunning = true;

			// mLastUpdate is seeded here so that the first elapsed value is not measured from
			// zero.
			mStartTime = System.currentTimeMillis();
			mLastUpdate = mStartTime;
		}

		/**
		 * called when surface destroyed
		 */
		public void surfaceDestroyed() {
			// destroy every thing in thread
			mRunning = false;
			// Only clears flags. run() stops after finishing its current frame, which surfaceDestroyed
			// waits for.
			mAlive = false;
		}
	}
}
