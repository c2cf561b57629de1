package com.altemex.xiala.ui;

/**
 * A story-home section whose tags are categories (extras "album" = the section name, "type"): the
 * categories on the left, the albums of the selected one on the right. It is the sort-list screen
 * seen from a section title.
 */
public class StoryAlbumCollectionActivity extends StorySortListActivity {
}
