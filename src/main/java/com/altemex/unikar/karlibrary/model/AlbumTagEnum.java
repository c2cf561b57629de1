/*
 * getName() differs from Enum.name(): BANNER.getName() is "banner", while BANNER.name() is
 * "BANNER".
 */
package com.altemex.unikar.karlibrary.model;

/**
 * 推荐页标签类型，getName() 作为 queryTagList 的 type 和本地缓存的键
 */
public enum AlbumTagEnum {
    BANNER("banner"),
    CATEGORY("category");

    private final String name;

    AlbumTagEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
