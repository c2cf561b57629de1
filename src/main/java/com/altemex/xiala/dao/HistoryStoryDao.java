/*
 * Maps HistoryStory objects to the HistoryStory SQLite table through greenDAO's AbstractDao. It
 * follows the same pattern as AudiobooksListDao, with three extra columns. DaoMaster calls the
 * static createTable and dropTable, and AbstractDao calls the instance methods to bind entities,
 * rebuild them from cursor rows and read their keys. The Properties ordinals, DDL column order,
 * bind indexes (ordinal plus one) and cursor offsets all describe one layout and must change
 * together. Boolean values are stored as INTEGER 1 or 0 and converted back on read.
 */
package com.altemex.xiala.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "HistoryStory".
*/
public class HistoryStoryDao extends AbstractDao<HistoryStory, Long> {

    /**
     * SQLite matches table names without regard to case, so this name and the quoted name in the
     * DDL refer to the same table.
     */
    public static final String TABLENAME = "HistoryStory";

    /**
     * Properties of entity HistoryStory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key at ordinal 0, in column FID. Each ordinal is the cursor offset counted from
         * the start of this entity's columns.
         */
        public final static Property Fid = new Property(0, long.class, "fid", true, "FID");
        public final static Property Artist = new Property(1, String.class, "artist", false, "ARTIST");
        public final static Property Spell = new Property(2, String.class, "spell", false, "SPELL");
        public final static Property Ds = new Property(3, Integer.class, "ds", false, "DS");
        public final static Property N = new Property(4, String.class, "n", false, "N");
        public final static Property Letter = new Property(5, String.class, "letter", false, "LETTER");
        public final static Property Album = new Property(6, String.class, "album", false, "ALBUM");
        public final static Property Subfolder = new Property(7, String.class, "subfolder", false, "SUBFOLDER");
        /**
         * Declared Boolean but stored in an INTEGER column; bindValues and readEntity convert
         * between the two.
         */
        public final static Property IsCollection = new Property(8, Boolean.class, "isCollection", false, "IS_COLLECTION");
        /**
         * A Long stored in an INTEGER column. The code here fixes no unit for it.
         */
        public final static Property ModifyTime = new Property(9, Long.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property User = new Property(10, String.class, "user", false, "USER");
    };


    public HistoryStoryDao(DaoConfig config) {
        super(config);
    }
    
    public HistoryStoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are created in ordinal order, FID through USER. SQLite accepts the single-quoted
        // names as identifiers here.
        db.execSQL("CREATE TABLE " + constraint + "'HistoryStory' (" + //
                "'FID' INTEGER PRIMARY KEY NOT NULL ," + // 0: fid
                "'ARTIST' TEXT," + // 1: artist
                "'SPELL' TEXT," + // 2: spell
                "'DS' INTEGER," + // 3: ds
                "'N' TEXT," + // 4: n
                "'LETTER' TEXT," + // 5: letter
                "'ALBUM' TEXT," + // 6: album
                "'SUBFOLDER' TEXT," + // 7: subfolder
                "'IS_COLLECTION' INTEGER," + // 8: isCollection
                "'MODIFY_TIME' INTEGER," + // 9: modifyTime
                "'USER' TEXT);"); // 10: user
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true the drop succeeds even when the table is absent;
        // DaoMaster.DevOpenHelper passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'HistoryStory'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, HistoryStory entity) {
        // Clearing first means a field skipped below because it is null is written as NULL, not as
        // a value still bound from earlier use of the statement.
        stmt.clearBindings();
        // SQLite counts parameters from 1, so each column binds at its ordinal plus one. fid is
        // primitive and so is always bound.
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
 
        Boolean isCollection = entity.getIsCollection();
        if (isCollection != null) {
            // For example, TRUE binds 1 and FALSE binds 0. A null binds nothing and so stays NULL
            // after the clear above.
            stmt.bindLong(9, isCollection ? 1L: 0L);
        }
 
        Long modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            // Unboxed into the long bind for the INTEGER column.
            stmt.bindLong(10, modifyTime);
        }
 
        String user = entity.getUser();
        if (user != null) {
            stmt.bindString(11, user);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key with no NULL check; the FID column is declared NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HistoryStory readEntity(Cursor cursor, int offset) {
        // Each offset equals its Properties ordinal, and every nullable column maps NULL to null.
        // isCollection is read as a short, where any non-zero value gives true: a stored 1 reads
        // as true and 0 as false.
        HistoryStory entity = new HistoryStory( //
            cursor.getLong(offset + 0), // fid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // artist
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // spell
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // ds
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // n
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // letter
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // album
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // subfolder
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isCollection
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // modifyTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // user
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HistoryStory entity, int offset) {
        // Fills an existing instance in place, using the same offsets and conversions as the
        // constructor form above.
        entity.setFid(cursor.getLong(offset + 0));
        entity.setArtist(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSpell(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDs(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setN(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLetter(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAlbum(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSubfolder(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // A non-zero value reads as true, 0 as false, and NULL as null.
        entity.setIsCollection(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setModifyTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setUser(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(HistoryStory entity, long rowId) {
        // Writes the SQLite row id back into fid. FID is an INTEGER PRIMARY KEY, so the row id
        // equals the stored key, and the entity matches its row after the insert.
        entity.setFid(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HistoryStory entity) {
        // A null entity gives a null key. Otherwise the primitive fid is boxed, so an entity whose
        // key was never set yields 0.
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
