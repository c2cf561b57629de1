package com.altemex.xiala.model;

import java.util.List;

/**
 * One section of the story home page: a header and a grid of tags.
 */
public class SectionModel {

    private String name;
    private String headerText;
    private String type;
    private int columns;
    private int position;
    private List<Tag> list;

    public String getName() {
        return name;
    }

    public String getHeaderText() {
        return headerText;
    }

    public String getType() {
        return type;
    }

    public int getColumns() {
        return columns;
    }

    public int getPosition() {
        return position;
    }

    public List<Tag> getList() {
        return list;
    }

    /**
     * A tag of a section. depth 2 opens a sort list, 1 an album's content, others play the album.
     */
    public static class Tag {
        private String name;
        private String displayName;
        private String uri;
        private String squareUri;
        private int depth;
        private long albumId;
        private int position;

        public String getName() {
            return name;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getUri() {
            return uri;
        }

        public String getSquareUri() {
            return squareUri;
        }

        public int getDepth() {
            return depth;
        }

        public long getAlbumId() {
            return albumId;
        }

        public int getPosition() {
            return position;
        }
    }
}
