/*
 * Plays a script against the running game: a local GameServers on a free port receives Java's HTTP
 * through proxy settings, Game is built and its surface created by hand, then each line becomes
 * touches, keys, a pause or a PNG of the engine's drawing. After every step 0.1 s passes, any
 * activity Game started is opened and read, and the script stops once Game is finishing.
 */
package com.midanor.app.fishing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalbevo.engine.BaseSurfaceView;
import com.zalbevo.engine.Frames;
import com.zalbevo.highscore.HighScoreActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.GameServers;

/**
 * The start: runs Game under Robolectric on the engine's own thread and plays a script, one step a
 * line (tap X Y, key BACK|MENU, wait S, shot NAME). Run: mvn test -Dtest=Play -Dplay=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	private Game game;

	@Test
	public void play() throws Exception {
		// Port 0 asks the system for any free port; getPort then reports the one actually bound,
		// which the proxy setting needs.
		final GameServers servers = new GameServers(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(servers.getPort()));
		// Gives every media source the game loads a 1000 ms length and no preparation delay, so
		// its sounds load in the test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

		game = Robolectric.buildActivity(Game.class).setup().get();
		final BaseSurfaceView view = (BaseSurfaceView) ((ViewGroup) ((ViewGroup) game
				.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// The fake surface holder does not call its callbacks on its own here, so each is told
		// surfaceCreated by hand to let the engine start.
		for (final SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
		final File shots = new File("target/play");
		shots.mkdirs();

		// The script path comes from -Dplay; without it Paths.get receives null and throws before
		// any step runs.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("play")))) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("play: " + line);
			// Splits on any run of whitespace, so "tap  120 300" gives tap, 120, 300; a step short
			// of its arguments throws and ends the test.
			final String[] w = line.split("\\s+");
			switch (w[0]) {
			case "tap":
				touch(MotionEvent.ACTION_DOWN, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				touch(MotionEvent.ACTION_UP, Float.parseFloat(w[1]), Float.parseFloat(w[2]));
				break;
			case "key":
				final int code = KeyEvent.keyCodeFromString("KEYCODE_" + w[1]);
				game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
				break;
			case "wait":
				run(Float.parseFloat(w[1]));
				break;
			case "shot":
				final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				Frames.draw(view, new Canvas(bitmap));
				final File file = new File(shots, w[1] + ".png");
				try (OutputStream out = new FileOutputStream(file)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("play: wrote " + file);
				break;
			default:
				System.out.println("play: unknown step");
			}
			// Runs after every step, unknown ones too, so the engine thread and main looper catch
			// up before the next line.
			run(0.1f);
			// The intent is taken off Robolectric's queue, so each activity Game starts is shown
			// only once.
			final Intent next = shadowOf(game).getNextStartedActivity();
			if (next != null) {
				showHighScores(next);
			}
			if (game.isFinishing()) {
				System.out.println("play: Game finished");
				break;
			}
		}
		// Up to 30 passes of 0.1 s, about 3 s, waiting for a request containing /ad? before
		// printing what arrived.
		for (int i = 0; i < 30 && servers.getRequests().stream().noneMatch(r -> r.contains("/ad?")); i++) {
			run(0.1f);
		}
		System.out.println("play: the servers' stand-in received " + servers.getRequests());
		servers.stop();
	}

	private void touch(final int action, final float x, final float y) {
		final long t = SystemClock.uptimeMillis();
		game.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Lets the given seconds pass while the engine's thread runs and the main looper serves posts. */
	private static void run(final float seconds) throws InterruptedException {
		// The loop body runs at least once, so run(0) still serves the looper one pass; run(0.1f)
		// makes at most about ten passes of 10 ms.
		final long end = System.currentTimeMillis() + (long) (seconds * 1000);
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
	}

	/** Starts the high-score screen as Android would, prints its text once loaded, then closes it. */
	private static void showHighScores(final Intent intent) throws InterruptedException {
		final ActivityController<HighScoreActivity> controller = Robolectric.buildActivity(HighScoreActivity.class,
				intent).setup();
		final TextView text = (TextView) ((ScrollView) ((ViewGroup) controller.get()
				.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// Polls up to 100 times 0.1 s, about 10 s, while the text still equals this fixed string,
		// then prints whatever it shows.
		for (int i = 0; i < 100 && "读取中......".equals(text.getText().toString()); i++) {
			run(0.1f);
		}
		System.out.println("play: high-score screen:\n" + text.getText());
		controller.pause().stop().destroy();
	}
}
