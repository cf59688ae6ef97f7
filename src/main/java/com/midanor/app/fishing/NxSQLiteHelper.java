/*
 * Builds and migrates the game's SQLite database. It holds a score table, a settings table of
 * tag/value text pairs, and a per-mode level table whose rows carry a timestamp and a code from
 * the game's getSettingsCode. SQLiteOpenHelper calls onCreate or onUpgrade when the database is
 * opened through getWritableDatabase or getReadableDatabase. Creation and upgrade each report the
 * kind of install to the game through setInstallType.
 */
package com.midanor.app.fishing;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.UUID;

public class NxSQLiteHelper extends SQLiteOpenHelper {
	private final Game mGame;
	
	public NxSQLiteHelper(final Game pGame, final String pDBName,
			final SQLiteDatabase.CursorFactory pFactory, final int pVersion) {
		super(pGame, pDBName, pFactory, pVersion);
		this.mGame = pGame;
	}

	@Override
	public void onCreate(final SQLiteDatabase pDB) {
		createScoreTable(pDB);
		
		pDB.execSQL("create table if not exists nxsettings (_id integer primary key autoincrement, tag text not null, value text not null)");
		// A random UUID is stored once per newly created database under the tag 'uuid'.
		pDB.execSQL("insert into nxsettings (tag, value) values ('uuid', '"
				+ UUID.randomUUID().toString() + "')");
		// Sound and vibrate start on ('1'), and lastplay starts at mode 0.
		pDB.execSQL("insert into nxsettings (tag, value) values ('sound', '1')");
		pDB.execSQL("insert into nxsettings (tag, value) values ('vibrate', '1')");
		pDB.execSQL("insert into nxsettings (tag, value) values ('lastplay', '0')");
		
		createLevelTable(pDB);
		
		mGame.setInstallType(Game.InstallType.INSTALL);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase pDB, final int pOldVersion, final int pNewVersion) {
		// Create statements are skipped for tables that already exist, but createLevelTable still
		// inserts its five starting rows each time it runs.
		createScoreTable(pDB);
		createLevelTable(pDB);
		
		pDB.execSQL("insert into nxsettings (tag, value) values ('lastplay', '0')");
		
		// Only when upgrading from version 2 are old save rows copied into nxscores, with
		// difficulty renamed to mode. Any exception raised inside this block is dropped, so the
		// upgrade still reaches setInstallType(UPDATE).
		if( 2 == pOldVersion ) {
			try{
				pDB.execSQL("insert into nxscores (mode, level, goal, score, updatetime, code) "
					+ "select difficulty as mode, level, goal, score, updatetime, code from nxsavegame");
				long time = System.currentTimeMillis();
				// Covers modes 0 to 3 only, so mode 4 keeps the level 1 row from createLevelTable.
				// The unlocked level becomes the highest saved level plus one: a best of 5 sets
				// level 6 with a new code, while a best of 0 gives 1 and is skipped.
				for( int i = 0; i < 4; i ++ ) {
					Cursor c = pDB.rawQuery("select level from nxscores where mode=" + i + 
							" order by level desc limit 1", null);
					c.moveToFirst();
					// moveToFirst on an empty result leaves the cursor after the last row, which
					// is how a mode with no saved rows is detected. The cursor is closed on both
					// branches.
					if( !c.isAfterLast() ) {
						int nLevel = c.getInt(0) + 1;
						c.close();
						if( nLevel > 1 ) {
							pDB.execSQL("update nxlevels set level=" + nLevel + ", updatetime='" + time
									+ "', code='" + mGame.getSettingsCode(i, nLevel, time) 
									+ "' where mode=" + i);
						}
					} else {
						c.close();
					}
				}
			}catch(Exception e){}
		}
		
		mGame.setInstallType(Game.InstallType.UPDATE);
	}

	private void createScoreTable(final SQLiteDatabase pDB) {
		pDB.execSQL("create table if not exists nxscores (_id integer primary key autoincrement, mode integer, level integer, goal integer, score integer, updatetime text not null, code text not null)");
	}
	
	private void createLevelTable(final SQLiteDatabase pDB) {
		pDB.execSQL("create table if not exists nxlevels (_id integer primary key autoincrement, mode integer, level integer, updatetime text not null, code text not null)");
		long time = System.currentTimeMillis();
		// Modes 0 to 4 each get a starting row at level 1, all sharing one timestamp. Each code is
		// computed from mode, level and that time.
		pDB.execSQL("insert into nxlevels (mode, level, updatetime, code) values (0, 1, '" 
				+ time + "', '" + mGame.getSettingsCode(0, 1, time) + "')");
		pDB.execSQL("insert into nxlevels (mode, level, updatetime, code) values (1, 1, '"
				+ time + "', '" + mGame.getSettingsCode(1, 1, time) + "')");
		pDB.execSQL("insert into nxlevels (mode, level, updatetime, code) values (2, 1, '"
				+ time + "', '" + mGame.getSettingsCode(2, 1, time) + "')");
		pDB.execSQL("insert into nxlevels (mode, level, updatetime, code) values (3, 1, '"
				+ time + "', '" + mGame.getSettingsCode(3, 1, time) + "')");
		pDB.execSQL("insert into nxlevels (mode, level, updatetime, code) values (4, 1, '"
				+ time + "', '" + mGame.getSettingsCode(4, 1, time) + "')");
	}
}
