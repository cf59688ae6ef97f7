/*
 * Holds one pending Runnable and passes it to the game's runOnUiThread once update time exceeds a
 * fixed delay.
 */
package com.midanor.app.fishing;

public class DelayRunnableHandler {
	private final Game mGame;
	private final float mTotalDelayTime;
	private float mDelayTime;
	private Runnable mCurrentRunnable;
	
	public DelayRunnableHandler(final Game pGame, final float pDelayTime) {
		this.mGame = pGame;
		this.mTotalDelayTime = pDelayTime;
	}

	public void reset() {
		this.mDelayTime = 0;
		this.mCurrentRunnable = null;
	}
	
	public void setRunnable(final Runnable pRunnable) {
		this.mCurrentRunnable = pRunnable;
		this.mDelayTime = 0;
	}
	
	public void update(final float pSecondsElapsed) {
		if (this.mCurrentRunnable!=null) {
			this.mDelayTime += pSecondsElapsed;
			// With a 1.0 second delay and 0.4 second steps, the runnable fires on the third update
			// (at 1.2 seconds) and is then cleared.
			if (this.mDelayTime > this.mTotalDelayTime) {
				this.mGame.runOnUiThread(this.mCurrentRunnable);
				reset();
			}
		}
	}
}
