package com.midanor.app.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalbevo.engine.BaseButton;
import com.zalbevo.engine.BaseSurfaceView;
import com.zalbevo.engine.Frames;
import com.zalbevo.engine.Scene;
import com.zalbevo.highscore.HighScoreActivity;

import java.io.File;
import java.io.IOException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.GameServers;

/** Builds Game as Android would and drives it: touches and keys through the Activity, frames through the engine. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	protected ActivityController<Game> controller;
	protected Game game;
	private GameServers servers;
	protected ViewGroup layout;
	protected BaseSurfaceView view;
	/** The last frame drawn. */
	protected Bitmap frame;
	private Canvas canvas;

	@Before
	public void mediaInfo() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Builds Game as Android starts it; no engine frame has run yet. */
	protected Game start() {
		controller = Robolectric.buildActivity(Game.class).setup();
		game = controller.get();
		layout = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		view = (BaseSurfaceView) layout.getChildAt(0);
		frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(frame);
		return game;
	}

	/** Launches Game and waits until the menu has faded in. */
	protected Game launch() {
		start();
		final long end = System.currentTimeMillis() + 10000;
		while (!Frames.switching(view) && !(scene() instanceof MenuScene)) {
			assertTrue("the loader never reached the menu", System.currentTimeMillis() < end);
			idle();
			SystemClock.sleep(10);
		}
		settle();
		return game;
	}

	/** Closes the running Game and launches it again over the same database. */
	protected Game relaunch() {
		controller.pause().stop().destroy();
		return launch();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs n engine frames of the given length, each updated and drawn. */
	protected void frames(final int n, final float seconds) {
		for (int i = 0; i < n; i++) {
			Frames.update(view, seconds);
			Frames.draw(view, canvas);
			idle();
		}
	}

	/** Runs frames until a scene transition has finished. */
	protected void settle() {
		for (int i = 0; i < 100 && Frames.switching(view); i++) {
			frames(1, 0.05f);
		}
	}

	protected Scene scene() {
		return Frames.scene(view);
	}

	protected Scene dialog() {
		return Frames.child(scene());
	}

	protected void tap(final float x, final float y) {
		final long t = SystemClock.uptimeMillis();
		game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		game.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Taps the middle of a button, then lets a transition finish. */
	protected void tap(final BaseButton button) {
		final float[] c = Frames.center(button);
		tap(c[0], c[1]);
		settle();
	}

	/** Taps the button that the given field of a scene or dialog holds. */
	protected void tap(final Object owner, final String button) {
		tap((BaseButton) field(owner, button));
	}

	/** From the menu into level 1 of 简单 (mode 0). */
	protected GameScene playLevel1() {
		tap(scene(), "mStart");
		tap(scene(), "mEasy");
		tap(((LevelButton[]) field(scene(), "mLevelButtons"))[0]);
		return (GameScene) scene();
	}

	/** Puts a fish of type 0 (f1) at x, y, swimming right. */
	protected static void place(final FishSprite fish, final float x, final float y) {
		// Twice: a fish that changes type left of the screen enters at its edge first.
		fish.resetFish(0, 0, x, y, true, false);
		fish.resetFish(0, 0, x, y, true, false);
	}

	/** Puts fish 0 under the hanging hook and the others out of its way, drops the hook and reels the catch in. */
	protected void catchAFish(final GameScene play) {
		final FishSprite[] fish = (FishSprite[]) field(play, "mFish");
		for (int i = 0; i < fish.length; i++) {
			place(fish[i], i == 0 ? 120 : 20, i == 0 ? 280 : 400);
		}
		tap(160, 300);
		frames(40, 0.04f);
	}

	/** Lets the 90 s of a level run out with the given money, until the result dialog shows. */
	protected void timeUp(final int money) {
		setField(scene(), "mMoney", money);
		frames(92, 1f);
	}

	protected void key(final int code) {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
		settle();
	}

	/** Polls, serving the main looper, until the condition holds. */
	protected static void await(final String what, final BooleanSupplier condition) {
		final long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue(what, System.currentTimeMillis() < end);
			idle();
			SystemClock.sleep(10);
		}
	}

	/** Starts the servers' stand-in and points the game's http URLs at it. */
	protected GameServers servers() throws IOException {
		servers = new GameServers(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(servers.getPort()));
		return servers;
	}

	@After
	public void stopServers() {
		if (servers != null) {
			servers.stop();
		}
	}

	/** Opens the Activity that Game started last, as Android would, and returns its text once loaded. */
	protected String highScoreScreen() {
		final Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(HighScoreActivity.class.getName(), intent.getComponent().getClassName());
		final HighScoreActivity screen = Robolectric.buildActivity(HighScoreActivity.class, intent).setup().get();
		final TextView text = (TextView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(0);
		await("the high-score screen never loaded", () -> !"读取中......".equals(text.getText().toString()));
		return text.getText().toString();
	}

	/** The rows of a query on the game's database, columns joined by "|". */
	protected static List<String> rows(final String sql, final String... args) {
		final SQLiteDatabase db = database();
		try (Cursor c = db.rawQuery(sql, args)) {
			final List<String> rows = new ArrayList<>();
			while (c.moveToNext()) {
				final StringBuilder row = new StringBuilder(c.getString(0));
				for (int i = 1; i < c.getColumnCount(); i++) {
					row.append('|').append(c.getString(i));
				}
				rows.add(row.toString());
			}
			return rows;
		} finally {
			db.close();
		}
	}

	protected static void exec(final String sql, final Object... args) {
		final SQLiteDatabase db = database();
		try {
			db.execSQL(sql, args);
		} finally {
			db.close();
		}
	}

	protected static SQLiteDatabase database() {
		final File file = RuntimeEnvironment.getApplication().getDatabasePath("nxfishing.db");
		file.getParentFile().mkdirs();
		return SQLiteDatabase.openOrCreateDatabase(file, null);
	}

	protected static Object field(final Object owner, final String name) {
		try {
			return fieldOf(owner.getClass(), name).get(owner);
		} catch (final IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	protected static void setField(final Object owner, final String name, final Object value) {
		try {
			fieldOf(owner.getClass(), name).set(owner, value);
		} catch (final IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static Field fieldOf(Class<?> type, final String name) {
		for (; type != null; type = type.getSuperclass()) {
			try {
				final Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (final NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new AssertionError("no field " + name);
	}
}
