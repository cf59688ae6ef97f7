/*
 * Drives the fishing game end to end under Robolectric. Input goes through the Activity's touch
 * and key dispatch and time through engine frames. Results are read from the current scene or
 * dialog, from private fields via reflection, from the game's SQLite file, and from the requests
 * seen by a local HTTP server that the http proxy properties point at. Some tests write saved data
 * straight into the database, and Version2Database builds an older-schema file before launch to
 * exercise the upgrade.
 */
package com.midanor.app.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.admob.android.ads.AdListener;
import com.admob.android.ads.AdView;
import com.zalbevo.engine.Frames;
import com.zalbevo.engine.TextRectButton;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;

import stubserver.GameServers;

/** One test for each job of ../shared/JOBS.md, run as a player runs it. */
public class JobsTest extends GameTest {
	@Test
	public void job01LaunchShowsLoaderThenMenuThroughTransition() {
		// start() runs no engine frame, so the loader is still the current scene.
		start();
		assertTrue(scene() instanceof LoadScene);
		await("the loader never asked for the menu", () -> Frames.switching(view));
		// Each 0.3 s frame is half of SwitchScene's 0.6 s fade. The first reaches the midpoint,
		// where the menu is swapped in under a fully covering shadow, and the second ends the
		// transition.
		frames(1, 0.3f);
		assertTrue(scene() instanceof MenuScene);
		assertEquals("half way the shadow covers the screen", 0xFF0053BB, frame.getPixel(5, 5));
		frames(1, 0.3f);
		assertFalse(Frames.switching(view));
		// The uuid row is left out here and compared with game.getUUID() below, since its value is
		// not fixed.
		assertEquals(Arrays.asList("lastplay|0", "sound|1", "vibrate|1"),
				rows("select tag, value from nxsettings where tag <> ? order by tag", "uuid"));
		assertEquals(game.getUUID(), rows("select value from nxsettings where tag = ?", "uuid").get(0));
		// A fresh database holds one row per mode 0 to 4, each with level 1 open.
		assertEquals(Arrays.asList("0|1", "1|1", "2|1", "3|1", "4|1"),
				rows("select mode, level from nxlevels order by mode"));
	}

	@Test
	public void job02PickAModeStoresItAndOpensItsLevels() {
		launch();
		tap(scene(), "mStart");
		assertTrue(scene() instanceof ModeScene);
		tap(scene(), "mKid");
		assertTrue(scene() instanceof LevelScene);
		// Choosing a mode sets it as the last one played, both in memory and in nxsettings.
		assertEquals(4, game.getLastPlay());
		assertEquals(Arrays.asList("4"), rows("select value from nxsettings where tag = ?", "lastplay"));
		// Back steps out one screen at a time: levels, then modes, then the menu.
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(scene() instanceof ModeScene);
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(scene() instanceof MenuScene);
	}

	@Test
	public void job03PickALevelStartsOnlyUnlockedOnes() {
		launch();
		tap(scene(), "mStart");
		tap(scene(), "mEasy");
		final LevelButton[] levels = (LevelButton[]) field(scene(), "mLevelButtons");
		tap(levels[1]);
		// Tapping a locked level leaves the level list in place.
		assertTrue("a locked level must not start", scene() instanceof LevelScene);
		tap(levels[0]);
		assertTrue(scene() instanceof GameScene);
		assertEquals(1, field(scene(), "mLevelId"));
		// Back during play opens the pause dialog over the game scene instead of leaving it.
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(dialog() instanceof PauseDialog);
	}

	@Test
	public void job04PlayCatchesAFishAndPaysForIt() {
		launch();
		final GameScene play = playLevel1();
		// catchAFish runs 40 frames of 0.04 s, 1.6 s in all, so the clock drops from 90 to 89 and
		// one catch of a type-0 fish is paid.
		catchAFish(play);

		assertEquals(Global.FISH_MONEY[0], field(play, "mMoney"));
		assertEquals("金币:$100", field(field(play, "mMoneyText"), "mText"));
		assertEquals(1, field(play, "mConsecutiveCatches"));
		assertEquals(89, field(play, "mTimeValue"));
		assertTrue("the score tip rises", (Boolean) field(field(play, "mScoreTip"), "mEnable"));
		assertTrue(((MediaPlayer) field(game, "mSoundMoney")).isPlaying());
		// The catch also starts the money sound and a 50 ms vibration.
		assertEquals(50, shadowOf((Vibrator) field(game, "mVibrator")).getMilliseconds());
	}

	@Test
	public void job05ReachingTheGoalSavesTheScoreAndUnlocksTheNextLevel() {
		launch();
		playLevel1();
		// With exactly the goal as money, 92 one-second frames pass the 90 s limit and the level
		// counts as passed; the saved score of 2500 is that goal.
		timeUp(Global.GOAL_DATA[0]);
		assertTrue(dialog() instanceof PassDialog);
		assertEquals(Arrays.asList("0|1|2500"), rows("select mode, level, score from nxscores"));
		assertEquals(2, game.getAvailableLevelCount(0));
		// Next level closes the dialog and starts level 2 of the same mode.
		tap(dialog(), "mNextLevel");
		assertNull(dialog());
		assertEquals(2, field(scene(), "mLevelId"));
	}

	@Test
	public void job06BackPausesPlayAndBackAgainResumes() {
		launch();
		final GameScene play = playLevel1();
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(dialog() instanceof PauseDialog);
		// 继续 acts only for a press that started on it: pressed and let go beside it, then pressed
		// beside it and let go on it, it leaves the dialog open.
		final float[] on = Frames.center((TextRectButton) field(dialog(), "mResume")), off = { 1, 1 };
		final int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		final float[][] points = { on, off, off, on, on };
		for (int i = 0; i < actions.length; i++) {
			final long t = SystemClock.uptimeMillis();
			game.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], points[i][0], points[i][1], 0));
		}
		assertTrue(dialog() instanceof PauseDialog);
		// While paused, ten 0.1 s frames leave mTime exactly unchanged.
		final float time = (Float) field(play, "mTime");
		frames(10, 0.1f);
		assertEquals(time, (Float) field(play, "mTime"), 0f);
		key(KeyEvent.KEYCODE_BACK);
		assertNull(dialog());
		frames(10, 0.1f);
		// After resuming, mTime falls, so it counts down the remaining time.
		assertTrue((Float) field(play, "mTime") < time);
	}

	@Test
	public void job07OptionsAreSavedAtOnceAndKeptAcrossRestarts() {
		launch();
		tap(scene(), "mOptions");
		final Object options = dialog();
		assertTrue(options instanceof OptionsDialog);
		tap(options, "mSoundButton");
		// The toggle is written to nxsettings as "0" at once, before the dialog is closed.
		assertFalse(game.getHasSound());
		assertEquals(Arrays.asList("0"), rows("select value from nxsettings where tag = ?", "sound"));
		tap(options, "mClose");
		assertNull(dialog());

		// relaunch destroys the Activity and starts over the same database file, so the settings
		// must come back from it.
		relaunch();
		assertFalse(game.getHasSound());
		assertTrue(game.getHasVibrate());
		tap(scene(), "mOptions");
		assertFalse((Boolean) field(field(dialog(), "mSoundButton"), "mChecked"));
	}

	@Test
	public void job08ContinuePlaysTheLastModeAtItsHighestLevel() {
		launch();
		tap(scene(), "mStart");
		tap(scene(), "mNormal");
		// Makes level 3 of mode 1 available directly, without playing.
		game.enableLevel(1, 3);
		key(KeyEvent.KEYCODE_BACK);
		key(KeyEvent.KEYCODE_BACK);
		// Continue opens the last mode played at its highest available level, here 3.
		tap(scene(), "mContinue");
		assertTrue(scene() instanceof GameScene);
		assertEquals(1, field(scene(), "mModeId"));
		assertEquals(3, field(scene(), "mLevelId"));
	}

	@Test
	public void job09HighScoresShowWhatTheServerHolds() throws Exception {
		final GameServers servers = servers();
		// One submission is sent before launch so the server's top list has a row. It goes through
		// the proxy set by servers() and is request 0, so the game's top request is checked at
		// index 1.
		try (InputStream in = new URL("http://scores.example/highscore/fishing/submit?uuid=u&mode=2"
				+ "&modetext=%E5%9B%B0%E9%9A%BE&level=7&score=12345").openStream()) {
			in.readAllBytes();
		}
		launch();
		tap(scene(), "mHighscores");
		assertTrue(highScoreScreen().contains("1. 困难  等级:7  金币:$12345"));
		assertTrue(servers.getRequests().get(1).endsWith("/highscore/fishing/top"));
	}

	@Test
	public void job10SubmitSendsTheScoreOnceAndShowsTheList() throws Exception {
		final GameServers servers = servers();
		launch();
		playLevel1();
		// 3000 is above the level-1 goal, so the pass dialog with its submit button appears.
		timeUp(3000);
		tap(dialog(), "mSubmit");
		assertTrue(highScoreScreen().contains("1. 简单  等级:1  金币:$3000"));
		// Exactly one request: the submit itself returns the list, with no separate top fetch.
		assertEquals(Arrays.asList("GET http://scores.example/highscore/fishing/submit?uuid=" + game.getUUID()
				+ "&mode=0&modetext=%E7%AE%80%E5%8D%95&level=1&score=3000"), servers.getRequests());
		assertFalse(((TextRectButton) field(dialog(), "mSubmit")).getEnable());
		tap(dialog(), "mSubmit");
		// highScoreScreen already consumed the first started Activity, so null here means the
		// disabled button started nothing.
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void job11HelpReturnsToTheMenuByButtonAndByBack() {
		launch();
		tap(scene(), "mHelp");
		assertTrue(scene() instanceof HelpScene);
		// Help's own back button and the Back key both return to the menu.
		tap(scene(), "mBack");
		assertTrue(scene() instanceof MenuScene);
		tap(scene(), "mHelp");
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(scene() instanceof MenuScene);
	}

	@Test
	public void job12BackOnTheMenuExitsAndLogsTheUsage() throws Exception {
		final GameServers servers = servers();
		launch();
		key(KeyEvent.KEYCODE_BACK);
		// Back on the menu finishes the Activity.
		assertTrue(game.isFinishing());
		await("no usage log arrived", () -> !servers.getRequests().isEmpty());
		final String log = servers.getRequests().get(0);
		assertTrue(log, log.startsWith("GET http://log.example/ad?n=com.zalbevo.fishing&m="));
		// A fresh database reports INSTALL with the player's uuid; job15 expects UPDATE after an
		// upgrade.
		assertTrue(log, log.endsWith("&v=1&i=INSTALL&u=" + game.getUUID()));
	}

	@Test
	public void job13AdStripSitsOverTheBottomAndHidesWithoutAnAd() throws Exception {
		launch();
		final AdView ad = (AdView) layout.getChildAt(1);
		assertEquals(View.VISIBLE, ad.getVisibility());
		// The ad strip is the layout's second child, 50 pixels tall and aligned with the bottom
		// edge of the game view.
		assertEquals(view.getHeight() - 50, ad.getTop());
		assertEquals(50, ad.getHeight());
		// The listener the game registered is fetched by reflection, so a failed and then a
		// received ad can be simulated.
		final java.lang.reflect.Field listener = AdView.class.getDeclaredField("mAdListener");
		listener.setAccessible(true);
		((AdListener) listener.get(ad)).onFailedToReceiveAd(ad);
		assertEquals(View.GONE, ad.getVisibility());
		((AdListener) listener.get(ad)).onReceiveAd(ad);
		assertEquals(View.VISIBLE, ad.getVisibility());
	}

	@Test
	public void job14SavedProgressComesBackAndTamperedRowsAreIgnored() {
		launch();
		playLevel1();
		timeUp(3000);
		// A hand-made level-2 row with score 9999 whose code was not produced by the game.
		exec("insert into nxscores (mode, level, goal, score, updatetime, code) values (?, ?, ?, ?, ?, ?)",
				0, 2, 5100, 9999, "1", "x");
		relaunch();
		tap(scene(), "mStart");
		tap(scene(), "mEasy");
		final LevelButton[] levels = (LevelButton[]) field(scene(), "mLevelButtons");
		// Level 1 keeps its real 3000 and level 2 is open from passing level 1, but level 2 shows
		// 0 and level 3 stays locked, so the inserted row was ignored.
		assertEquals(3000, field(levels[0], "mScore"));
		assertFalse((Boolean) field(levels[1], "mLocked"));
		assertEquals(0, field(levels[1], "mScore"));
		assertTrue((Boolean) field(levels[2], "mLocked"));
	}

	@Test
	public void job15UpgradeCopiesSavedGamesAndUnlocksLevels() throws Exception {
		// A bare Game is used only to compute the codes that saved rows carry.
		final Game codes = new Game();
		final Version2Database v2 = new Version2Database();
		v2.save(codes, 0, 1, 2600);
		v2.save(codes, 0, 3, 9000);
		v2.save(codes, 2, 1, 2500);
		v2.close();
		final GameServers servers = servers();

		launch();
		// Saved money lands at index mode × 60 + level − 1: mode 0 level 3 is 2, and mode 2 level
		// 1 is 120.
		assertEquals(2600, game.mMoneyForLevels[0]);
		assertEquals(9000, game.mMoneyForLevels[2]);
		assertEquals(2500, game.mMoneyForLevels[2 * 60]);
		// Each saved level opens the next: mode 0 up to level 3 gives 4 available, mode 1 with
		// none gives 1, and mode 2 with level 1 gives 2.
		assertEquals(4, game.getAvailableLevelCount(0));
		assertEquals(1, game.getAvailableLevelCount(1));
		assertEquals(2, game.getAvailableLevelCount(2));
		key(KeyEvent.KEYCODE_BACK);
		await("no usage log arrived", () -> !servers.getRequests().isEmpty());
		// After an upgrade the usage log reports UPDATE instead of INSTALL.
		assertTrue(servers.getRequests().get(0).contains("&i=UPDATE&"));
	}

	/** A database as version 2 of the game left it: settings and saved games. */
	private static final class Version2Database {
		/**
		 * Opens the same file the game will use, before the game creates it.
		 */
		private final SQLiteDatabase db = database();

		Version2Database() {
			db.execSQL("create table nxsettings (_id integer primary key autoincrement, tag text not null, value text not null)");
			db.execSQL("insert into nxsettings (tag, value) values (?, ?), (?, ?), (?, ?)",
					new Object[] { "uuid", "old-player", "sound", "1", "vibrate", "1" });
			db.execSQL("create table nxsavegame (_id integer primary key autoincrement, difficulty integer, level integer, "
					+ "goal integer, score integer, updatetime text not null, code text not null)");
			// Sets SQLite's user_version to 2 so the game sees the file as an older version.
			db.setVersion(2);
		}

		void save(final Game codes, final int mode, final int level, final int score) {
			// Goal is 0 and updatetime is "7", matching the 7 passed into getSavedScoreCode so the
			// code agrees with the row.
			db.execSQL("insert into nxsavegame (difficulty, level, goal, score, updatetime, code) values (?, ?, ?, ?, ?, ?)",
					new Object[] { mode, level, 0, score, "7", codes.getSavedScoreCode(mode, level, score, 7) });
		}

		void close() {
			// Closed before launch so the game opens the file on its own.
			db.close();
		}
	}
}
