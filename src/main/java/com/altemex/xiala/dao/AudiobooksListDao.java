/*
 * Maps AudiobooksList objects to the AUDIOBOOKS_LIST SQLite table through greenDAO's AbstractDao.
 * DaoMaster calls the static createTable and dropTable, which hold the table DDL. AbstractDao
 * calls the instance methods to bind an entity's fields into a prepared statement, to rebuild
 * entities from cursor rows and to read their keys. Four things describe the same column layout:
 * the Properties ordinals, the DDL column order, the bind indexes (ordinal plus one) and the
 * cursor offsets. All four must be changed together.
 */
package com.altemex.xiala.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "AUDIOBOOKS_LIST".
*/
public class AudiobooksListDao extends AbstractDao<AudiobooksList, Long> {

    /**
     * Must stay equal to the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "AUDIOBOOKS_LIST";

    /**
     * Properties of entity AudiobooksList.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks FID as the primary key. Each ordinal is also the
         * cursor offset, counted from the start of this entity's columns, used by readKey and
         * readEntity.
         */
        public final static Property Fid = new Property(0, long.class, "fid", true, "FID");
        public final static Property Artist = new Property(1, String.class, "artist", false, "ARTIST");
        public final static Property Spell = new Property(2, String.class, "spell", false, "SPELL");
        public final static Property Ds = new Property(3, Integer.class, "ds", false, "DS");
        public final static Property N = new Property(4, String.class, "n", false, "N");
        public final static Property Letter = new Property(5, String.class, "letter", false, "LETTER");
        public final static Property Album = new Property(6, String.class, "album", false, "ALBUM");
        public final static Property Subfolder = new Property(7, String.class, "subfolder", false, "SUBFOLDER");
    };


    /**
     * This form binds the DAO to no session; DaoSession uses the two-argument constructor below.
     */
    public AudiobooksListDao(DaoConfig config) {
        super(config);
    }
    
    public AudiobooksListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, DaoMaster.OpenHelper.onCreate can run against a database that
        // already has this table without an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIOBOOKS_LIST\" (" + //
                "\"FID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: fid
                "\"ARTIST\" TEXT," + // 1: artist
                "\"SPELL\" TEXT," + // 2: spell
                "\"DS\" INTEGER," + // 3: ds
                "\"N\" TEXT," + // 4: n
                "\"LETTER\" TEXT," + // 5: letter
                "\"ALBUM\" TEXT," + // 6: album
                "\"SUBFOLDER\" TEXT);"); // 7: subfolder
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "AUDIOBOOKS_LIST", so
        // DaoMaster.DevOpenHelper can drop a table that was never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIOBOOKS_LIST\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, AudiobooksList entity) {
        // Clearing first means a field skipped below because it is null is written as NULL, not as
        // a value still bound from earlier use of the statement.
        stmt.clearBindings();
        // SQLite counts parameters from 1, so each column binds at its Properties ordinal plus
        // one. FID is primitive and so is always bound.
        stmt.bindLong(1, entity.getFid());
 
        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(2, artist);
        }
 
        String spell = entity.getSpell();
        if (spell != null) {
            stmt.bindString(3, spell);
        }
 
        Integer ds = entity.getDs();
        if (ds != null) {
            // The Integer is unboxed into the long bind; the column is INTEGER either way.
            stmt.bindLong(4, ds);
        }
 
        String n = entity.getN();
        if (n != null) {
            stmt.bindString(5, n);
        }
 
        String letter = entity.getLetter();
        if (letter != null) {
            stmt.bindString(6, letter);
        }
 
        String album = entity.getAlbum();
        if (album != null) {
            stmt.bindString(7, album);
        }
 
        String subfolder = entity.getSubfolder();
        if (subfolder != null) {
            stmt.bindString(8, subfolder);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL, and otherwise the FID value. For example, with
        // offset 3 it reads cursor column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AudiobooksList readEntity(Cursor cursor, int offset) {
        // Each offset equals its Properties ordinal, and every nullable column maps NULL to null.
        // The offset parameter lets this entity's columns start at a later position in the cursor.
        AudiobooksList entity = new AudiobooksList( //
            cursor.getLong(offset + 0), // fid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // artist
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // spell
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // ds
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // n
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // letter
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // album
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // subfolder
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AudiobooksList entity, int offset) {
        // Fills an existing instance in place, using the same offsets and null handling as the
        // constructor form above.
        entity.setFid(cursor.getLong(offset + 0));
        entity.setArtist(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSpell(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDs(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setN(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLetter(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAlbum(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSubfolder(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AudiobooksList entity, long rowId) {
        // Returns the SQLite row id as the key without writing it into the entity. FID is an
        // INTEGER PRIMARY KEY, so the row id equals the stored FID value.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AudiobooksList entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getFid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update stored rows of this entity by key.
        return true;
    }
    
}
