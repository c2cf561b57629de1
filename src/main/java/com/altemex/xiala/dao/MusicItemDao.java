/*
 * Maps MusicItem objects to the MusicItem table for greenDAO: static methods create and drop the
 * table, and the overrides bind an entity into a statement and read it back from a cursor. The
 * Properties ordinals, the column order in CREATE TABLE, the bind indices and the cursor offsets
 * must all line up: a bind index is the ordinal plus one, and a cursor index is offset plus the
 * ordinal.
 */
package com.altemex.xiala.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "MusicItem".
*/
public class MusicItemDao extends AbstractDao<MusicItem, Long> {

    public static final String TABLENAME = "MusicItem";

    /**
     * Properties of entity MusicItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Artist = new Property(2, String.class, "artist", false, "ARTIST");
        public final static Property Fa = new Property(3, Boolean.class, "fa", false, "FA");
        public final static Property Index = new Property(4, Integer.class, "index", false, "INDEX");
    };


    public MusicItemDao(DaoConfig config) {
        super(config);
    }
    
    public MusicItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it on an
        // existing database does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Names are quoted, which is what lets a column be called INDEX, a SQL keyword.
        db.execSQL("CREATE TABLE " + constraint + "'MusicItem' (" + //
                "'ID' INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'ARTIST' TEXT," + // 2: artist
                "'FA' INTEGER," + // 3: fa
                "'INDEX' INTEGER);"); // 4: index
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MusicItem'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MusicItem entity) {
        // Bindings are cleared first because the statement is reused; a null field is then left
        // unbound and written as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String artist = entity.getArtist();
        if (artist != null) {
            stmt.bindString(3, artist);
        }
 
        Boolean fa = entity.getFa();
        if (fa != null) {
            // The boolean is stored as 1 or 0 in the INTEGER column FA.
            stmt.bindLong(4, fa ? 1L: 0L);
        }
 
        Integer index = entity.getIndex();
        if (index != null) {
            stmt.bindLong(5, index);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's part of the row, which starts at offset.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MusicItem readEntity(Cursor cursor, int offset) {
        MusicItem entity = new MusicItem( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // artist
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // fa
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // index
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MusicItem entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArtist(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFa(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setIndex(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MusicItem entity, long rowId) {
        // The SQLite row id becomes the entity's id, since an INTEGER PRIMARY KEY column is the
        // row id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MusicItem entity) {
        // A null entity has no key, so null is returned instead of a call on it.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
