/*
 * Maps TagContentDB to the SQLite table TagContent for greenDAO's AbstractDao, keyed by the text
 * column NAME. createTable and dropTable manage the schema, bindValues writes an entity into a
 * prepared statement, and the two readEntity methods read one cursor row back, either into a new
 * object or into an existing one. Properties, the CREATE TABLE columns, the cursor offsets and the
 * bind indexes all use the same order, with bind index equal to the property ordinal plus one, so
 * a column that is added or moved has to change in all four places together.
 */
package com.altemex.xiala.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TagContent".
*/
public class TagContentDBDao extends AbstractDao<TagContentDB, String> {

    /**
     * The SQL in createTable and dropTable repeats this name as a literal, so a rename must change
     * both places.
     */
    public static final String TABLENAME = "TagContent";

    /**
     * Properties of entity TagContentDB.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal and the fourth marks the primary key;
         * for example Position is ordinal 4, read at cursor offset + 4 and bound at statement
         * index 5.
         */
        public final static Property Name = new Property(0, String.class, "name", true, "NAME");
        public final static Property Uri = new Property(1, String.class, "uri", false, "URI");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property ParentName = new Property(3, String.class, "parentName", false, "PARENT_NAME");
        public final static Property Position = new Property(4, Integer.class, "position", false, "POSITION");
        public final static Property Counter = new Property(5, Integer.class, "counter", false, "COUNTER");
        public final static Property DisplayName = new Property(6, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property AlbumId = new Property(7, Long.class, "albumId", false, "ALBUM_ID");
        public final static Property Depth = new Property(8, Integer.class, "depth", false, "DEPTH");
        public final static Property SquareUri = new Property(9, String.class, "squareUri", false, "SQUARE_URI");
    };


    public TagContentDBDao(DaoConfig config) {
        super(config);
    }
    
    public TagContentDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so running it against
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'TagContent' (" + //
                "'NAME' TEXT PRIMARY KEY NOT NULL ," + // 0: name
                "'URI' TEXT," + // 1: uri
                "'TYPE' TEXT," + // 2: type
                "'PARENT_NAME' TEXT," + // 3: parentName
                "'POSITION' INTEGER," + // 4: position
                "'COUNTER' INTEGER," + // 5: counter
                "'DISPLAY_NAME' TEXT," + // 6: displayName
                "'ALBUM_ID' INTEGER," + // 7: albumId
                "'DEPTH' INTEGER," + // 8: depth
                "'SQUARE_URI' TEXT);"); // 9: squareUri
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists, dropping a table that is not there does nothing instead of raising an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TagContent'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TagContentDB entity) {
        // A statement is reused across entities and a null field is simply not bound, so clearing
        // first is what makes that slot bind as NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();
        // Bound without a null check because NAME is the NOT NULL primary key; the key must be set
        // before insert or update.
        stmt.bindString(1, entity.getName());
 
        String uri = entity.getUri();
        if (uri != null) {
            stmt.bindString(2, uri);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String parentName = entity.getParentName();
        if (parentName != null) {
            stmt.bindString(4, parentName);
        }
 
        Integer position = entity.getPosition();
        if (position != null) {
            // The Integer is unboxed and widened to long, the only integer type SQLiteStatement
            // binds.
            stmt.bindLong(5, position);
        }
 
        Integer counter = entity.getCounter();
        if (counter != null) {
            stmt.bindLong(6, counter);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(7, displayName);
        }
 
        Long albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindLong(8, albumId);
        }
 
        Integer depth = entity.getDepth();
        if (depth != null) {
            stmt.bindLong(9, depth);
        }
 
        String squareUri = entity.getSquareUri();
        if (squareUri != null) {
            stmt.bindString(10, squareUri);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // NAME is the first entity column, so the key sits at offset + 0.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TagContentDB readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the same code reads rows
        // whose columns begin past 0; each nullable column is checked with isNull first because
        // getInt or getLong would return 0 for NULL.
        TagContentDB entity = new TagContentDB( //
            cursor.getString(offset + 0), // name
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uri
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // parentName
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // position
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // counter
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // displayName
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // albumId
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // depth
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // squareUri
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TagContentDB entity, int offset) {
        // Overwrites every field of the existing entity from the row, nulls included, so no value
        // from its old state survives.
        entity.setName(cursor.getString(offset + 0));
        entity.setUri(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParentName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPosition(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setCounter(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDisplayName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAlbumId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setDepth(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setSquareUri(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(TagContentDB entity, long rowId) {
        // The key is the text name the entity already carries, so the SQLite rowId of the insert
        // is not needed.
        return entity.getName();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(TagContentDB entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getName();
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
