/*
 * Subtracting the two positions gives a negative, zero or positive result; any argument that is
 * not a SectionModel fails the cast.
 */
package com.altemex.xiala.util;

import com.altemex.xiala.model.SectionModel;

import java.util.Comparator;

/**
 * 按照section段落的position字段进行排序
 */
public class ComparatorSection implements Comparator{

    @Override
    public int compare(Object o1, Object o2) {
        SectionModel item1 = (SectionModel) o1;
        SectionModel item2 = (SectionModel) o2;
        return item1.getPosition() - item2.getPosition();
    }

}
