/*
 * Wires together the four DAOs of schema version 11. It creates or drops their tables, and
 * registers each DAO class so that AbstractDaoMaster builds one DaoConfig per class. That config
 * map is handed to every new DaoSession. The OpenHelper classes tie this to Android's
 * SQLiteOpenHelper, which calls onCreate for a new database and onUpgrade when the stored version
 * is below SCHEMA_VERSION.
 */
package com.altemex.xiala.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 11): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both SQLiteOpenHelper and AbstractDaoMaster. Raising it makes an existing database
     * go through onUpgrade on its next open.
     */
    public static final int SCHEMA_VERSION = 11;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Every table is created with the same ifNotExists flag.
        AudiobooksListDao.createTable(db, ifNotExists);
        HistoryStoryDao.createTable(db, ifNotExists);
        TagContentDBDao.createTable(db, ifNotExists);
        MusicItemDao.createTable(db, ifNotExists);
    }
    
    /**
     * Left abstract so that subclasses supply onUpgrade.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, true);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // When newVersion is not greater, nothing is dropped. The onCreate call below then
            // uses IF NOT EXISTS, so existing tables and their rows stay in place.
            if (newVersion > oldVersion) {
                AudiobooksListDao.dropTable(db, true);
                HistoryStoryDao.dropTable(db, true);
                TagContentDBDao.dropTable(db, true);
                MusicItemDao.dropTable(db, true);
            }
            // After the drops, this recreates all four tables with no rows.
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registering puts a DaoConfig for each class into daoConfigMap, which the newSession
        // methods pass on; DaoSession looks each class up there.
        registerDaoClass(AudiobooksListDao.class);
        registerDaoClass(HistoryStoryDao.class);
        registerDaoClass(TagContentDBDao.class);
        registerDaoClass(MusicItemDao.class);
    }

    @Override
    public DaoSession newSession() {
        // IdentityScopeType.Session gives the new session its own identity scope. Within that
        // session, loading the same key twice can return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
