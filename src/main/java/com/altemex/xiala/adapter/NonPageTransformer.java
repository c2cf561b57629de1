package com.altemex.xiala.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A page transformer that leaves pages as they are; the default inner transformer of
 * BasePageTransformer.
 */
public class NonPageTransformer implements ViewPager.PageTransformer {
    public static final ViewPager.PageTransformer INSTANCE = new NonPageTransformer();

    @Override
    public void transformPage(View page, float position) {
    }
}
