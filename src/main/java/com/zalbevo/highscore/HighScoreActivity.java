/*
 * Shows a score list fetched over HTTP in a scrolling TextView. Two static helpers start it: one
 * with only a base URL, the other with uuid, mode, level and score extras to submit. onCreate
 * requests "submit?…" or "top" depending on whether the uuid extra is present, runs the request on
 * a new thread, and posts the resulting text back to the UI thread. request turns tab-separated
 * lines into numbered rows, and any failure replaces the whole list with an error message.
 */
package com.zalbevo.highscore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 排行榜：可先提交一个成绩，然后显示服务器返回的前十名（每行 modeText TAB level TAB score）。
 */
public class HighScoreActivity extends Activity {
	// ===========================================================
	// Fields
	// ===========================================================
	private static final String EXTRA_URL = "url";
	/**
	 * Intent extra keys; the presence of EXTRA_UUID decides between submitting and only listing.
	 */
	private static final String EXTRA_UUID = "uuid";
	private static final String EXTRA_MODE = "mode";
	private static final String EXTRA_MODE_TEXT = "modetext";
	private static final String EXTRA_LEVEL = "level";
	private static final String EXTRA_SCORE = "score";

	private TextView mTextView;

	// ===========================================================
	// Methods
	// ===========================================================
	public static void showTopHighScore(final Activity pActivity, final String pUrl) {
		// Without a uuid extra, onCreate only requests the top list.
		pActivity.startActivity(new Intent(pActivity, HighScoreActivity.class).putExtra(EXTRA_URL, pUrl));
	}

	public static void submitHighScore(final Activity pActivity, final String pUrl, final String pUUID,
			final int pMode, final String pModeText, final int pLevel, final int pScore) {
		pActivity.startActivity(new Intent(pActivity, HighScoreActivity.class).putExtra(EXTRA_URL, pUrl)
				.putExtra(EXTRA_UUID, pUUID).putExtra(EXTRA_MODE, pMode).putExtra(EXTRA_MODE_TEXT, pModeText)
				.putExtra(EXTRA_LEVEL, pLevel).putExtra(EXTRA_SCORE, pScore));
	}

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mTextView = new TextView(this);
		mTextView.setText("读取中......");
		final ScrollView aScrollView = new ScrollView(this);
		aScrollView.addView(mTextView);
		setContentView(aScrollView);

		final Intent aIntent = getIntent();
		final String aUrl = aIntent.getStringExtra(EXTRA_URL);
		// The path is appended directly, so the base URL must end with '/' to give base + "top".
		// Missing mode, level or score extras are sent as 0, and text values are URL-encoded.
		final String aRequest = aIntent.hasExtra(EXTRA_UUID) ? aUrl + "submit?uuid="
				+ encode(aIntent.getStringExtra(EXTRA_UUID)) + "&mode=" + aIntent.getIntExtra(EXTRA_MODE, 0)
				+ "&modetext=" + encode(aIntent.getStringExtra(EXTRA_MODE_TEXT)) + "&level="
				+ aIntent.getIntExtra(EXTRA_LEVEL, 0) + "&score=" + aIntent.getIntExtra(EXTRA_SCORE, 0) : aUrl + "top";

		// Network access is not allowed on the main thread; the list is shown back on it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread; only the finished string crosses to the UI thread,
				// where the view is updated.
				final String aText = request(aRequest);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mTextView.setText(aText);
					}
				});
			}
		}).start();
	}

	private static String request(final String pUrl) {
		// The header line comes first, so an empty list still shows it.
		final StringBuilder aText = new StringBuilder("最高分数\n");
		try {
			final HttpURLConnection aConnection = (HttpURLConnection) new URL(pUrl).openConnection();
			// 5 s limits for connecting and reading end a dead server in the error message instead
			// of stalling the thread.
			aConnection.setConnectTimeout(5 * 1000);
			aConnection.setReadTimeout(5 * 1000);
			try (BufferedReader aReader = new BufferedReader(
					new InputStreamReader(aConnection.getInputStream(), "UTF-8"))) {
				String aLine;
				int aRank = 0;
				while ((aLine = aReader.readLine()) != null) {
					// split drops trailing empty fields, so a line "a\tb\t" yields two fields and
					// is skipped.
					final String[] aFields = aLine.split("\t");
					if (aFields.length == 3) {
						// The rank counts only accepted lines, so skipped lines leave no gaps: a
						// first valid line "X\t7\t12345" becomes "1. X  等级:7  金币:$12345".
						aRank++;
						aText.append(aRank).append(". ").append(aFields[0]).append("  等级:").append(aFields[1])
								.append("  金币:$").append(aFields[2]).append('\n');
					}
				}
			} finally {
				// Runs after the reader has been closed, and also when reading fails.
				aConnection.disconnect();
			}
		} catch (final Exception e) {
			// Any failure, including an error status that makes getInputStream throw, replaces the
			// whole text and discards rows already read.
			return "无法连接排行榜服务器";
		}
		return aText.toString();
	}

	private static String encode(final String pValue) {
		try {
			return URLEncoder.encode(pValue, "UTF-8");
		} catch (final Exception e) {
			// If encoding throws, the parameter is sent empty.
			return "";
		}
	}
}
