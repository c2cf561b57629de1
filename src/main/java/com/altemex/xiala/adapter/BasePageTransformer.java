/*
 * Applies the delegate transformer first, which defaults to NonPageTransformer.INSTANCE, and then
 * the subclass's pageTransform.
 */
package com.altemex.xiala.adapter;

import android.annotation.TargetApi;
import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class BasePageTransformer implements ViewPager.PageTransformer{
    public static final float DEFAULT_CENTER = 0.5f;
    protected ViewPager.PageTransformer mPageTransformer = NonPageTransformer.INSTANCE;

    @Override
    @TargetApi (11)
    public void transformPage(View page,float position) {
        // When the delegate is null, only the subclass transform runs.
        if (mPageTransformer != null) {
            mPageTransformer.transformPage(page, position);
        }
        pageTransform(page, position);
    }
    protected abstract void pageTransform(View page,float position);
}
