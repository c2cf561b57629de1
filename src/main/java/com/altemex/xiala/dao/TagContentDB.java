/*
 * Plain entity for one TagContent row: ten nullable fields with getters and setters, which
 * TagContentDBDao fills from a cursor and binds back into SQL statements. name is the table's
 * primary key, so the DAO finds and writes each entity by it, and it has to be set before an
 * insert.
 */
package com.altemex.xiala.dao;

/**
 * Cached banner and category tags of the story page (table "TagContent"); also the items of a queryTagList reply.
 */
public class TagContentDB {

    /**
     * Primary key: TagContentDBDao returns it from getKey and updateKeyAfterInsert and binds it
     * with no null check, so it must be non-null before saving.
     */
    private String name;
    private String uri;
    private String type;
    private String parentName;
    /**
     * Boxed like the other numeric fields so that a NULL column comes back as null instead of 0;
     * the DAO checks cursor.isNull before reading each one.
     */
    private Integer position;
    private Integer counter;
    private String displayName;
    /**
     * Stored in an INTEGER column and read with getLong, so the full 64-bit range survives the
     * round trip.
     */
    private Long albumId;
    private Integer depth;
    private String squareUri;

    public TagContentDB() {
    }

    /**
     * Builds an entity with only its key set; every other field stays null.
     */
    public TagContentDB(String name) {
        this.name = name;
    }

    /**
     * Argument order follows column order 0 to 9, which readEntity relies on when it passes cursor
     * values positionally.
     */
    public TagContentDB(String name, String uri, String type, String parentName, Integer position, Integer counter, String displayName, Long albumId, Integer depth, String squareUri) {
        this.name = name;
        this.uri = uri;
        this.type = type;
        this.parentName = parentName;
        this.position = position;
        this.counter = counter;
        this.displayName = displayName;
        this.albumId = albumId;
        this.depth = depth;
        this.squareUri = squareUri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getCounter() {
        return counter;
    }

    public void setCounter(Integer counter) {
        this.counter = counter;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(Long albumId) {
        this.albumId = albumId;
    }

    public Integer getDepth() {
        return depth;
    }

    public void setDepth(Integer depth) {
        this.depth = depth;
    }

    public String getSquareUri() {
        return squareUri;
    }

    public void setSquareUri(String squareUri) {
        this.squareUri = squareUri;
    }
}
