/*
 * Drives a scene-based game activity. loadScene shows a load scene at once and starts a worker
 * thread, which reads settings, best scores and unlocked levels from a local SQLite database,
 * builds the menu, mode, level and game scenes, waits for the base activity's isSceneLoaded flag
 * and then switches to the menu on the UI thread. Scenes call back into nextScene, playWithMode
 * and playWithLevel to move between screens. They also call saveScore, enableLevel and the sound
 * and vibrate setters, which update the in-memory state and the matching table together. Score and
 * level rows carry an MD5 code of their values and timestamp; on load, a row whose code does not
 * match is skipped or reset. exitGame sends a log request on a background thread and finishes the
 * activity.
 */
package com.midanor.app.fishing;

import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;

import com.zalbevo.engine.BaseActivity;
import com.zalbevo.engine.BitmapUtil;
import com.zalbevo.engine.Scene;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.util.ByteArrayBuffer;

public class Game extends BaseActivity {
	
	public enum SceneType {
		LOAD_SCENE,
		MENU_SCENE,
		MODE_SCENE,
		LEVEL_SCENE,
		GAME_SCENE,
		END_SCENE,
		HELP_SCENE
	}
	
	/**
	 * Index of the current mode into mLevelAvailables; playWithMode and playWithLevel(int, int)
	 * set it, and playWithLevel(int) and getAvailableLevelCount() read it.
	 */
	private int mModeId = 0;
	
	public enum InstallType {
		REPLAY,
		INSTALL,
		UPDATE
	}
	/**
	 * Only sent as the i parameter of the requestLog query; setInstallType replaces the REPLAY
	 * default.
	 */
	private InstallType mInstallType = InstallType.REPLAY;

	private LoadScene mLoadScene;
	private MenuScene mMenuScene;
	private ModeScene mModeScene;
	private LevelScene mLevelScene;
	private GameScene mGameScene;
	private HelpScene mHelpScene;

	private AssetManager mAsset;

	private final int mLevelCount = Global.LEVEL_COUNT;
	
	private Typeface mTypeface;

	private Bitmap mBackgroundBitmap;
	
	private MediaPlayer mSoundUp, mSoundMoney;
	private Vibrator mVibrator;
	
	/**
	 * Replaced by the stored 'uuid' setting when one exists, and sent as the u parameter in
	 * requestLog.
	 */
	private String mUUID = "com.greensungames.onepiecegoldminer.uuid";
	private boolean mHasSound = true,
			        mHasVibrate = true;
	/**
	 * Highest unlocked level per mode 0..4; each entry starts at 1 so the first level of every
	 * mode is open even if the database read fails.
	 */
	private int[] mLevelAvailables = new int[] {
			1,1,1,1,1
	};
	/**
	 * Best score per mode and level, flattened: mode m and 1-based level l sit at m * mLevelCount
	 * + l - 1. With a level count of 10, mode 2 level 3 lands at index 22; the 5 blocks match
	 * modes 0..4.
	 */
	protected final int[] mMoneyForLevels = new int[mLevelCount * 5];

	// 0 -> 4才是有用的
	private int mLastPlay = 0;
	
	/**
	 * Assigned on the loader thread before any scene but the load scene is built, so the scenes
	 * that trigger the database writers see it set.
	 */
	protected NxSQLiteHelper mDBHelper;

	@Override
	protected Scene loadScene() {
		setSwitchSceneShadowColor(0xFF0053BB);

		mAsset = getAssets();

		mTypeface = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");

		// Scaled once to the full screen size and shared by every scene built below.
		mBackgroundBitmap = Bitmap.createScaledBitmap(
				BitmapUtil.createFromAsset(mAsset, "gfx/background.png"),
				mWidthPixels, mHeightPixels, true);
		final Bitmap logoBitmap = BitmapUtil.createFromAsset(mAsset,
				"gfx/logo.png");
		
		mLoadScene = new LoadScene(mWidthPixels, mHeightPixels,
				mBackgroundBitmap, logoBitmap, mTypeface);

		// Database reads, asset decoding and scene construction run here so the UI thread can keep
		// drawing the load scene meanwhile.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// read settings, scores and unlocked levels from local database
				mDBHelper = new NxSQLiteHelper(Game.this, Global.DB_NAME, null, Global.DB_VERSION);

				SQLiteDatabase db = mDBHelper.getReadableDatabase();

				// An exception in any query ends this block, so the tables after it are not read
				// and the defaults above stay in place.
				try {
					Cursor cursor = db.rawQuery(
							"select tag, value from nxsettings", null);
					// On an empty table moveToFirst leaves the cursor after the last row, so the
					// loop body never runs.
					cursor.moveToFirst();

					String tag, value;
					while (!cursor.isAfterLast()) {
						tag = cursor.getString(0);
						value = cursor.getString(1);

						if ("uuid".equals(tag)) {
							mUUID = value;
						} else if ("sound".equals(tag)) {
							mHasSound = "1".equals(value);
						} else if ("vibrate".equals(tag)) {
							mHasVibrate = "1".equals(value);
						} else if ("lastplay".equals(tag)) {
							// A value that fails to parse leaves m at 0 and so sets mLastPlay to
							// 0; a parsed value outside 0..4, such as 7, leaves mLastPlay
							// unchanged.
							int m = 0;
							try {
								m = Integer.valueOf(value);
							} catch (Exception e) {

							}
							if( m >= 0 && m <= 4){
								mLastPlay = m;
							}
						}

						cursor.moveToNext();
					}
					cursor.close();

					cursor = db.rawQuery(
							"select mode, level, goal, score, updatetime, code from nxscores",
							null);
					cursor.moveToFirst();

					int mode, level, score;
					long time;
					String code;
					while (!cursor.isAfterLast()) {
						mode = cursor.getInt(0);
						level = cursor.getInt(1);
						score = cursor.getInt(3);
						time = cursor.getLong(4);
						code = cursor.getString(5);
						// A score is taken only when its stored code equals the code recomputed
						// from the row's own mode, level, score and time, and the mode and level
						// fall inside the array.
						if (code.equals(getSavedScoreCode(mode, level, score,
								time))
								&& mode >= 0 && mode <= 4 && level > 0
								&& level <= mLevelCount) {
							mMoneyForLevels[mode * mLevelCount + level - 1] = score;
						}
						cursor.moveToNext();
					}

					cursor.close();

					cursor = db.rawQuery(
							"select mode, level, updatetime, code from nxlevels",
							null);
					cursor.moveToFirst();

					while (!cursor.isAfterLast()) {
						mode = cursor.getInt(0);
						level = cursor.getInt(1);
						time = cursor.getLong(2);
						code = cursor.getString(3);
						// A level row with a wrong code, or with a level above mLevelCount or
						// below 0, falls back to 1; rows for modes outside 0..4 are dropped.
						if (!code.equals(getSettingsCode(mode, level, time)))
							level = 1;
						if (level < 0 || level > mLevelCount)
							level = 1;

						if (mode >= 0 && mode <= 4)
							mLevelAvailables[mode] = level;

						cursor.moveToNext();
					}

					cursor.close();
				} catch (Exception exception) {
				} finally {
					db.close();
				}

				Bitmap shadowBitmap = Bitmap.createScaledBitmap(
						BitmapUtil.createFromAsset(mAsset, "gfx/shadow.png"),
						mWidthPixels, mHeightPixels, true);
				Bitmap barUnselected = BitmapUtil.createFromAsset(mAsset,
						"gfx/unselected.png");
				Bitmap barSelected = BitmapUtil.createFromAsset(mAsset,
						"gfx/selected.png");

				mSoundUp = MediaPlayer.create(Game.this, R.raw.soundup);
				mSoundMoney = MediaPlayer.create(Game.this, R.raw.soundmoney);
				mVibrator = (Vibrator) getApplication().getSystemService(
						VIBRATOR_SERVICE);

				// CREATS SCENE
				mMenuScene = new MenuScene(Game.this, mWidthPixels,
						mHeightPixels, mBackgroundBitmap, logoBitmap,
						shadowBitmap, barUnselected, barSelected, mTypeface);
				mModeScene = new ModeScene(Game.this, mWidthPixels,
						mHeightPixels, mBackgroundBitmap, logoBitmap, mTypeface);
				mLevelScene = new LevelScene(Game.this, mWidthPixels,
						mHeightPixels, mBackgroundBitmap, logoBitmap, mTypeface);
				mGameScene = new GameScene(Game.this, 0, mWidthPixels,
						mHeightPixels, mBackgroundBitmap, shadowBitmap,
						barUnselected, barSelected, mTypeface, mSoundUp, mSoundMoney, mVibrator);


				// Polls every 200 ms until the base activity reports the load scene as set, so the
				// switch to the menu never runs before it.
				while (!isSceneLoaded) {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}
				}
				
				// The scene switch is posted to the UI thread instead of running on this worker
				// thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						nextScene(SceneType.MENU_SCENE);
					}
				});

			}
		}).start();

		return mLoadScene;
	}

	public void nextScene(SceneType pNextSceneType) {
		switch (pNextSceneType) {
		case LOAD_SCENE:
			setScene(mLoadScene);
			break;
		case MENU_SCENE:
			setScene(mMenuScene, true);
			break;
		case MODE_SCENE:
			setScene(mModeScene, true);
			break;
		case LEVEL_SCENE:
			setScene(mLevelScene, true);
			break;
		case GAME_SCENE:
			setScene(mGameScene, true);
			break;
		case HELP_SCENE:
			// The help scene and its two bitmaps are created on first request only and reused
			// afterwards.
			if (mHelpScene == null){
				Bitmap helpBitmap =  BitmapUtil.createFromAsset(mAsset, "gfx/help.png");
				Bitmap backBitmap =  BitmapUtil.createFromAsset(mAsset, "gfx/back.png");
				mHelpScene = new HelpScene(Game.this, mWidthPixels,
						mHeightPixels, mBackgroundBitmap, helpBitmap, backBitmap, mTypeface);
			}
			setScene(mHelpScene, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Records the mode as both current and last played, shows its level page, then stores
	 * lastplay: the row is updated only when its value differs and inserted when missing.
	 */
	public void playWithMode(int pMode) {
		mModeId = pMode;
		mLastPlay = mModeId;
		mLevelScene.resetPage(pMode);
		nextScene(SceneType.LEVEL_SCENE);
		
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		try{
			Cursor cursor = db.rawQuery(
					"select value from nxsettings where tag='lastplay'", null);
			cursor.moveToFirst();
			if(!cursor.isAfterLast()){
				int m = cursor.getInt(0);
				cursor.close();
				if(mLastPlay != m){
					db.execSQL("update nxsettings set value='" + mLastPlay + "' where tag='lastplay'");
				}
			}else{
				cursor.close();
				db.execSQL("insert into nxsettings (tag, value) values ('lastplay', '" + mLastPlay + "')");
			}
		}catch (Exception exception) {
		} finally {
			db.close();
		}
		
	}

	public void playWithLevel(int pMode, int pLevel) {
		mModeId = pMode;
		playWithLevel(pLevel);
	}

	/**
	 * Uses whatever mode mModeId holds, so it relies on an earlier playWithMode or the
	 * two-argument overload having set it.
	 */
	public void playWithLevel(int pLevel) {
		mGameScene.resetGame(mModeId, pLevel);
		nextScene(SceneType.GAME_SCENE);
	}

	public void setInstallType(InstallType pInstallType) {
		mInstallType = pInstallType;
	}
	
	public int getLastPlay(){
		return mLastPlay;
	}

	public String getUUID() {
		return mUUID;
	}

	public boolean getHasSound() {
		return mHasSound;
	}

	public boolean getHasVibrate() {
		return mHasVibrate;
	}

	/**
	 * Acts only on a real change: it pushes the flag to the game scene and writes '1' or '0', the
	 * same form loadScene compares against "1", updating the row if present or inserting it.
	 */
	public void setHasSound(boolean pHasSound) {
		if (pHasSound != mHasSound) {
			mHasSound = pHasSound;
			mGameScene.setHasSound(mHasSound);

			String hasSound = mHasSound ? "1" : "0";

			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			try{
				Cursor cursor = db.rawQuery(
						"select value from nxsettings where tag='sound'", null);
				cursor.moveToFirst();
				if(!cursor.isAfterLast()){
					cursor.close();
					db.execSQL("update nxsettings set value='" + hasSound + "' where tag='sound'");
				}else{
					cursor.close();
					db.execSQL("insert into nxsettings (tag, value) values ('sound', '" + hasSound + "')");
				}
			}catch (Exception exception) {
			} finally {
				db.close();
			}
		}
	}

	/**
	 * Same change check, game scene update and '1'/'0' upsert as setHasSound, for the vibrate tag.
	 */
	public void setHasVibrate(boolean pHasVibrate) {
		if (pHasVibrate != mHasVibrate) {
			mHasVibrate = pHasVibrate;
			mGameScene.setHasVibrate(mHasVibrate);

			String hasVibrate = mHasVibrate ? "1" : "0";

			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			try{
				Cursor cursor = db.rawQuery(
						"select value from nxsettings where tag='vibrate'", null);
				cursor.moveToFirst();
				if(!cursor.isAfterLast()){
					cursor.close();
					db.execSQL("update nxsettings set value='" + hasVibrate + "' where tag='vibrate'");
				}else{
					cursor.close();
					db.execSQL("insert into nxsettings (tag, value) values ('vibrate', '" + hasVibrate + "')");
				}
			}catch (Exception exception) {
			} finally {
				db.close();
			}
		}
	}

	/**
	 * Calls with a mode outside 0..4 or a level outside 1..mLevelCount are ignored. An existing
	 * row is overwritten when its code no longer checks out or the new score is higher: with a
	 * valid stored 300, a new 250 changes nothing and a new 400 updates memory and the row. With
	 * no row, the score is inserted.
	 */
	public void saveScore(int pMode, int pLevel, int pGoal, int pScore) {
		if (pMode >= 0 && pMode <= 4 && pLevel > 0 && pLevel <= mLevelCount) {
			long time = System.currentTimeMillis();
			String code = getSavedScoreCode(pMode, pLevel, pScore, time);

			SQLiteDatabase db = mDBHelper.getWritableDatabase();

			try {
				Cursor cursor = db
						.rawQuery(
								"select goal, score, updatetime, code from nxscores where mode="
										+ pMode + " and level=" + pLevel, null);
				cursor.moveToFirst();

				if (!cursor.isAfterLast()) {
					int score = cursor.getInt(1);
					long t = cursor.getLong(2);
					String c = cursor.getString(3);
					cursor.close();

					if (!c.equals(getSavedScoreCode(pMode, pLevel, score, t))
							|| pScore > score) {
						mMoneyForLevels[pMode * mLevelCount + pLevel - 1] = pScore;
						
						db.execSQL("update nxscores set goal=" + pGoal
								+ ", score=" + pScore + ", updatetime='" + time
								+ "', code='" + code + "' where mode=" + pMode
								+ " and level=" + pLevel);
					}
				} else {
					cursor.close();
					mMoneyForLevels[pMode * mLevelCount + pLevel - 1] = pScore;
					db.execSQL("insert into nxscores (mode, level, goal, score, updatetime, code) values ("
							+ pMode
							+ ", "
							+ pLevel
							+ ", "
							+ pGoal
							+ ", "
							+ pScore
							+ ", '"
							+ time
							+ "', '"
							+ code
							+ "')");
				}
			} catch (Exception exception) {
			} finally {
				db.close();
			}
		}
	}

	/**
	 * The loader recomputes these codes from the stored time, so the time written with a row must
	 * be the same value passed here. For mode 1, level 3 and time 1000 the hashed text is
	 * "nx.fishing.1.3.999".
	 */
	public String getSettingsCode(int pGameMode, int pAvailableLevelCount,
			long time) {
		return getMD5String(("nx.fishing." + pGameMode + "."
				+ pAvailableLevelCount + "." + (time - 1l)));
	}

	public String getSavedScoreCode(int pMode, int pLevel, int pScore,
			long pTime) {
		return getMD5String(("nx.fishing." + pMode + "." + pLevel + "."
				+ pScore + "." + (pTime - 1l)));
	}

	private final char[] hexDigits = new char[] { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Turns the 16 digest bytes into 32 lowercase hex characters, high nibble first; returns an
	 * empty string if MD5 is unavailable. The text is encoded with the platform default charset.
	 */
	public String getMD5String(String pString) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] b = digest.digest(pString.getBytes());

			char str[] = new char[16 * 2];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = b[i];
				// The byte is sign-extended before the shift, so the mask keeps only the high
				// nibble: 0xAB becomes 0xFFFFFFAB, shifts to 0x0FFFFFFA and masks to 0xA.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Out-of-range modes or levels are ignored; the code is built after the max below, so it
	 * always matches the level that gets written.
	 */
	public void enableLevel(int pMode, int pLevel) {
		if (pMode >= 0 && pMode <= 4 && pLevel > 0 && pLevel <= mLevelCount) {
			// Memory, like the stored row, is only ever raised, never lowered; a row written
			// below stores the level that its code is made from.
			pLevel = Math.max(mLevelAvailables[pMode], pLevel);
			mLevelAvailables[pMode] = pLevel;

			SQLiteDatabase db = mDBHelper.getWritableDatabase();

			try {
				long time = System.currentTimeMillis();
				String code = getSettingsCode(pMode, pLevel, time);
				Cursor cursor = db
						.rawQuery(
								"select level, updatetime, code from nxlevels where mode="
										+ pMode, null);
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					int l = cursor.getInt(0);
					cursor.close();
					// The stored row changes only when the new level is above the stored one;
					// otherwise its level, time and code stay as they were.
					if (mLevelAvailables[pMode] > l) {
						db.execSQL("update nxlevels set level="
								+ mLevelAvailables[pMode] + ", updatetime='"
								+ time + "', code='" + code + "' where mode="
								+ pMode);
					}
				} else {
					cursor.close();
					db.execSQL("insert into nxlevels (mode, level, updatetime, code) values ("
							+ pMode
							+ ", "
							+ pLevel
							+ ", '"
							+ time
							+ "', '" + code + "')");
				}
			} catch (Exception exception) {
			} finally {
				db.close();
			}
		}
	}

	/**
	 * Reads the entry for mModeId; the overload below takes the mode directly and does not check
	 * its range.
	 */
	public int getAvailableLevelCount() {
		return mLevelAvailables[mModeId];
	}

	public int getAvailableLevelCount(int pMode) {
		return mLevelAvailables[pMode];
	}

	/**
	 * The log request runs on its own thread so that finish is not held up by the network.
	 */
	public void exitGame() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				requestLog();
			}
		}).start();
		finish();
	}

	/**
	 * Sends the device model, SDK level, release, install type and mUUID as query parameters with
	 * a 3-second read timeout, reads the reply to the end of the stream and closes it in finally.
	 */
	private void requestLog() {
		BufferedInputStream bis = null;
		try {

			URL url = new URL(
					"http://log.example/ad?n=com.zalbevo.fishing&m="
							+ URLEncoder.encode(Build.MODEL) + "&s="
							+ Build.VERSION.SDK + "&r="
							+ URLEncoder.encode(Build.VERSION.RELEASE)
							+ "&v=1&i="+ mInstallType +"&u=" + mUUID);

			URLConnection conn = url.openConnection();
			conn.setReadTimeout(3 * 1000);
			bis = new BufferedInputStream(conn.getInputStream());

			ByteArrayBuffer bab = new ByteArrayBuffer(1024);
			int current = 0;

			while ((current = bis.read()) != -1) {
				bab.append((char) current);
			}

		} catch (Exception e) {
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	protected boolean hasAd() {
		return true;
	}
	@Override
	protected String getAdmobPublisherId() {
		return "YOUR_ADMOB_PUBLISHER_ID";
	}
}
