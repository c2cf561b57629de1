package com.altemex.xiala.model;

/**
 * Play list types of the content server (plType): what the device plays from.
 * 1 is also MusicActivity's default when no type is known.
 */
public enum PlayListEnum {
    /** an album picked from the story pages */
    SEARCH(1),
    /** the device's favourites */
    COLLECTION(2);

    private final int type;

    PlayListEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
