/*
 * Subtracting positions makes equal positions compare as 0, so under a stable sort those tags keep
 * their relative order; other types fail the cast.
 */
package com.altemex.xiala.util;

import com.altemex.xiala.model.SectionModel;

import java.util.Comparator;

/**
 * 按照tags段落的position字段进行排序
 */
public class ComparatorTag implements Comparator{

    @Override
    public int compare(Object o1, Object o2) {
        SectionModel.Tag item1 = (SectionModel.Tag) o1;
        SectionModel.Tag item2 = (SectionModel.Tag) o2;
        return item1.getPosition() - item2.getPosition();
    }

}
