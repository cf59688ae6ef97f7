/*
 * Exercises the game's rules through the real Game activity with helpers from GameTest: most tests
 * launch the game, act through Game's public methods, taps, keys or frames, then check fields read
 * by name, the current scene or dialog, and the nxlevels and nxscores tables. The tampering tests
 * write those tables directly, around the game's own methods.
 */
package com.midanor.app.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zalbevo.engine.BaseButton;
import com.zalbevo.engine.Frames;
import com.zalbevo.engine.TextImageButton;
import com.zalbevo.engine.TextRectButton;

import java.util.Arrays;

import org.junit.Test;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends GameTest {
	@Test
	public void tamperedLevelRowFallsBackToLevelOneOnTheNextLaunch() {
		launch();
		game.enableLevel(0, 5);
		exec("update nxlevels set level = ? where mode = ?", 9, 0);
		relaunch();
		assertEquals(1, game.getAvailableLevelCount(0));
		assertEquals(Game.InstallType.REPLAY, field(game, "mInstallType"));
	}

	@Test
	public void saveScoreKeepsTheBestUnlessTheStoredRowIsTampered() {
		launch();
		game.saveScore(0, 1, 2500, 3000);
		game.saveScore(0, 1, 2500, 2800);
		assertEquals(Arrays.asList("3000"), rows("select score from nxscores"));
		assertEquals(3000, game.mMoneyForLevels[0]);
		game.saveScore(0, 1, 2500, 3500);
		assertEquals(Arrays.asList("3500"), rows("select score from nxscores"));
		exec("update nxscores set code = ?", "x");
		game.saveScore(0, 1, 2500, 2600);
		assertEquals(Arrays.asList("2600"), rows("select score from nxscores"));
	}

	@Test
	public void enableLevelOnlyEverRaisesTheStoredLevel() {
		launch();
		game.enableLevel(0, 5);
		game.enableLevel(0, 3);
		assertEquals(5, game.getAvailableLevelCount(0));
		assertEquals(Arrays.asList("5"), rows("select level from nxlevels where mode = ?", "0"));
		relaunch();
		assertEquals(5, game.getAvailableLevelCount(0));
	}

	@Test
	public void consecutiveCatchesEarnABonusFromTheThird() {
		launch();
		final GameScene play = playLevel1();
		final FishSprite fish = ((FishSprite[]) field(play, "mFish"))[0];
		int money = 0;
		for (int catches = 2; catches <= 3; catches++) {
			assertTrue(play.checkCollision(fish.getCollisionPointsX0(), fish.getCollisionPointsY0()));
			money += play.getCaughtMoney() + (catches == 3 ? 5 : 0);
			play.setConsecutiveCatches(catches);
			play.releaseCaughtFish();
			assertEquals(money, field(play, "mMoney"));
		}
	}

	@Test
	public void hookCatchesWithinTheFishCapsuleBelowTheBoatOnly() {
		launch();
		final GameScene play = playLevel1();
		final FishSprite[] fish = (FishSprite[]) field(play, "mFish");
		// Moves every other fish to x -300 so only fish 0 can answer the hit tests.
		for (int i = 1; i < fish.length; i++) {
			place(fish[i], -300, 400);
		}
		// Type 0: radius 20, the line from x 120 to 144 at y 320.
		place(fish[0], 100, 300);
		// Against the 20 px radius: (130, 339) lies 19 below the line and hits, (130, 341) lies 21
		// and misses, (100, 335) lies 25 from the end at 120 and misses, (160, 330) lies about
		// 18.9 from the end at 144 and hits.
		assertTrue(play.checkCollision(130, 339));
		assertFalse(play.checkCollision(130, 341));
		assertTrue(play.checkCollision(105, 320));
		assertFalse(play.checkCollision(100, 335));
		assertTrue(play.checkCollision(160, 330));
		assertFalse(play.checkCollision(170, 335));
		// The same offsets put the line at y 190, yet (130, 190) misses, so a fish above the fish
		// band cannot be caught.
		place(fish[0], 100, 170);
		assertFalse("above the fish band", play.checkCollision(130, 190));
	}

	@Test
	public void hookDropsAlongTheRopeAngle() {
		launch();
		final GameScene play = playLevel1();
		final Object hook = field(play, "mHook");
		// Five frames of 0.04 s let the rope swing well off vertical; after the tap drops the
		// hook, atan(dx / dy) in degrees, with dy over 100, must match that angle within 0.5.
		frames(5, 0.04f);
		final float angle = (Float) field(hook, "mAngle");
		assertTrue(Math.abs(angle) > 5);
		tap(10, 460);
		frames(5, 0.04f);
		final float x0 = (Float) field(hook, "mX0"), y0 = (Float) field(hook, "mY0");
		final float x1 = (Float) field(hook, "mX1"), y1 = (Float) field(hook, "mY1");
		assertTrue(y1 - y0 > 100);
		assertEquals(angle, Math.toDegrees(Math.atan((x1 - x0) / (y1 - y0))), 0.5);
	}

	@Test
	public void fishLeavingTheScreenComesBackAsTheLevelsNextFish() {
		launch();
		final GameScene play = playLevel1();
		final FishSprite[] fish = (FishSprite[]) field(play, "mFish");
		for (int i = 0; i < fish.length; i++) {
			// Fish 1 starts at x 318 so that 10 frames carry it off screen; it then comes back as
			// type MAP_DATA[4] at that type's speed, and the scene's index reads 4.
			place(fish[i], i == 1 ? 318 : 100, 300);
		}
		frames(10, 0.04f);
		// One engine frame a 25th of a second: type 0 in mode 0 swims 1 px a frame.
		assertEquals(110, (Float) field(fish[0], "mX"), 0.01);
		assertEquals(4, field(play, "mCurrentFishIndex"));
		assertEquals(Global.MAP_DATA[4], field(fish[1], "mCurrentFishIndex"));
		assertEquals(Global.FISH_SPEED[Global.MAP_DATA[4]], Math.abs((Float) field(fish[1], "mVelocityX")), 0f);
		// A new type at an x on the screen, as a level's start gives it, starts there.
		fish[0].resetFish(0, 2, 200, 300, false, false);
		assertEquals(200, (Float) field(fish[0], "mX"), 0f);
	}

	@Test
	public void levelPagesStopAtTheEndsAndOnlyTheShownPageIsTapped() {
		launch();
		game.enableLevel(0, 49);
		tap(scene(), "mStart");
		tap(scene(), "mEasy");
		final TextRectButton previous = (TextRectButton) field(scene(), "mButtonBack");
		final TextRectButton next = (TextRectButton) field(scene(), "mButtonNext");
		assertFalse(previous.getEnable());
		// Five taps on next, yet mPage stops at 4 with next disabled and previous enabled, so the
		// extra tap does nothing.
		for (int i = 0; i < 5; i++) {
			tap(next);
		}
		assertEquals(4, field(scene(), "mPage"));
		assertFalse(next.getEnable());
		assertTrue(previous.getEnable());
		// On the last page button 1 is level 50, locked since only 49 are enabled, so the tap
		// leaves the LevelScene.
		tap(((LevelButton[]) field(scene(), "mLevelButtons"))[1]);
		assertTrue("level 50 is locked", scene() instanceof LevelScene);
		tap(((LevelButton[]) field(scene(), "mLevelButtons"))[0]);
		assertEquals(49, field(scene(), "mLevelId"));
	}

	@Test
	public void belowTheGoalLosesAndTheLastLevelWins() {
		launch();
		final GameScene play = playLevel1();
		// One below the goal loses and saves nothing; try again restarts the clock at 90 s. The
		// exact goal on level 60, index 59, wins and stores a row.
		timeUp(Global.GOAL_DATA[0] - 1);
		assertTrue(dialog() instanceof LoseDialog);
		assertEquals(0, rows("select score from nxscores").size());
		assertEquals(1, game.getAvailableLevelCount(0));
		tap(dialog(), "mTryAgain");
		assertNull(dialog());
		assertEquals(90f, (Float) field(play, "mTime"), 0f);

		game.playWithLevel(0, 60);
		settle();
		timeUp(Global.GOAL_DATA[59]);
		assertTrue(dialog() instanceof WinDialog);
		assertEquals(Arrays.asList("60"), rows("select level from nxscores"));
		tap(dialog(), "mMainMenu");
		assertTrue(scene() instanceof MenuScene);
	}

	@Test
	public void menuKeyOptionsPauseAndWithBothOffACatchIsSilentAndStill() {
		launch();
		final GameScene play = playLevel1();
		// MENU pauses behind the options dialog; one tap each on sound and vibrate, then close,
		// resumes, and the next catch pays FISH_MONEY[0] with no sound and no vibration.
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(dialog() instanceof OptionsDialog);
		assertTrue((Boolean) field(play, "mGamePaused"));
		tap(dialog(), "mSoundButton");
		tap(dialog(), "mVibrateButton");
		tap(dialog(), "mClose");
		assertNull(dialog());
		assertFalse((Boolean) field(play, "mGamePaused"));

		catchAFish(play);
		assertEquals(Global.FISH_MONEY[0], field(play, "mMoney"));
		assertFalse(((MediaPlayer) field(game, "mSoundMoney")).isPlaying());
		assertFalse(((MediaPlayer) field(game, "mSoundUp")).isPlaying());
		assertEquals(0, shadowOf((Vibrator) field(game, "mVibrator")).getMilliseconds());
	}

	@Test
	public void highScoresSayWhenTheServerCannotBeReached() throws Exception {
		// With the server stopped first, nothing answers the high-score request, so the screen
		// shows its connection-failure text.
		servers().stop();
		launch();
		tap(scene(), "mHighscores");
		assertEquals("无法连接排行榜服务器", highScoreScreen());
	}

	@Test
	public void menuButtonHighlightsWhilePressedAndActsOnlyOnReleaseOverIt() {
		launch();
		final TextImageButton start = (TextImageButton) field(scene(), "mStart");
		final float[] at = Frames.center(start);
		final float[] other = Frames.center((BaseButton) field(scene(), "mContinue"));
		final long t = SystemClock.uptimeMillis();
		// Pressing start swaps in its selected bitmap; releasing over continue restores it and
		// starts no transition.
		game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		assertEquals(field(start, "mBitmapSelected"), field(start, "mCurrentBitmap"));
		game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, other[0], other[1], 0));
		assertEquals(field(start, "mBitmapUnselected"), field(start, "mCurrentBitmap"));
		assertFalse(Frames.switching(view));
		assertTrue(scene() instanceof MenuScene);
	}

	@Test
	public void theEngineThreadHasStoppedWhenTheSurfaceIsGone() {
		start();
		// surfaceDestroyed must have ended mBaseThread before returning, since isAlive is checked
		// straight after.
		view.surfaceCreated(view.getHolder());
		final Thread engine = (Thread) field(view, "mBaseThread");
		view.surfaceDestroyed(view.getHolder());
		assertFalse(engine.isAlive());
	}

	@Test
	public void backDuringATransitionIsConsumed() {
		launch();
		final float[] start = Frames.center((BaseButton) field(scene(), "mStart"));
		// Tapping start begins a transition already showing ModeScene; BACK while it runs neither
		// finishes Game nor changes the scene.
		tap(start[0], start[1]);
		assertTrue(Frames.switching(view));
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(game.isFinishing());
		assertTrue(scene() instanceof ModeScene);
	}
}
