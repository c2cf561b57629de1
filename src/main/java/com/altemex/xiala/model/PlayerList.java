/*
 * Holds one page of tracks and a finished flag, both mutable. Tracks are identified by their
 * index: equals and hashCode both use only that field.
 */
package com.altemex.xiala.model;

import java.util.List;

/**
 * One page of the device's play list.
 */
public class PlayerList {

    private List<PlayingItemVO> playingList;
    private boolean finished;

    public List<PlayingItemVO> getPlayingList() {
        return playingList;
    }

    /**
     * Stores the given list itself, so later edits to it show through this page.
     */
    public void setPlayingList(List<PlayingItemVO> playingList) {
        this.playingList = playingList;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * One track. Items are equal when their index (absolute place in the list) is equal, so an item
     * holding only an index finds its row with indexOf.
     */
    public static class PlayingItemVO {
        private long id;
        private String name;
        private String artist;
        private int index;
        private boolean fa;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getArtist() {
            return artist;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public boolean isFa() {
            return fa;
        }

        public void setFa(boolean fa) {
            this.fa = fa;
        }

        /**
         * Ignores id, name, artist and fa. Two items with index 5 are equal even if they hold
         * different tracks.
         */
        @Override
        public boolean equals(Object o) {
            // instanceof also rejects null, so equals(null) is false rather than throwing.
            return o instanceof PlayingItemVO && ((PlayingItemVO) o).index == index;
        }

        /**
         * Returning index gives equal items the same hash, which keeps HashSet and HashMap
         * consistent with equals.
         */
        @Override
        public int hashCode() {
            return index;
        }
    }
}
