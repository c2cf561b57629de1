/*
 * Sorts playing items ascending by index by subtracting one index from the other; the casts
 * require both arguments to be PlayerList.PlayingItemVO.
 */
package com.altemex.xiala.util;

import com.altemex.xiala.model.PlayerList;

import java.util.Comparator;

public class ComparatorMusic implements Comparator{

    @Override
    public int compare(Object o1, Object o2) {
        PlayerList.PlayingItemVO item1 = (PlayerList.PlayingItemVO) o1;
        PlayerList.PlayingItemVO item2 = (PlayerList.PlayingItemVO) o2;
        return item1.getIndex() - item2.getIndex();
    }

}
