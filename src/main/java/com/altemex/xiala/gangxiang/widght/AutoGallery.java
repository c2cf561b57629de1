/*
 * A ViewPager that turns its own pages. One Runnable, mNextPage, is posted on the view every
 * INTERVAL milliseconds and reposts itself. setImages installs an adapter of SimpleDraweeView
 * pages, and attaching or detaching the view starts or stops the cycle. Each place that posts
 * first removes any pending copy, so only one cycle runs at a time.
 */
package com.altemex.xiala.gangxiang.widght;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.altemex.xiala.gangxiang.util.SimpleDraweeViewUtil;

import java.util.List;

/**
 * Banner pager of network images that moves to the next image every few seconds while it is on
 * screen. Set up through AutoGalleryConfig.
 */
public class AutoGallery extends ViewPager {
    private static final long INTERVAL = 3000;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // Wraps to the first page after the last: with 4 pages, item 3 goes to (3 + 1) % 4
                // = 0. With zero or one page nothing moves.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            // The repost sits outside the check, so the loop keeps running until removeCallbacks
            // in setImages or onDetachedFromWindow cancels it.
            postDelayed(this, INTERVAL);
        }
    };

    public AutoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows one page per url; a tap on a page reports its position to listen.
     */
    void setImages(final List<String> urls, final AutoGalleryConfig.OnItemClickListen listen) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own view, because instantiateItem returns the view
                // it adds.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                SimpleDraweeView image = new SimpleDraweeView(container.getContext());
                image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                SimpleDraweeViewUtil.setNetWorkImage(image, urls.get(position));
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listen.onItemClick(position);
                    }
                });
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // A page that leaves the pager's kept range is removed here. instantiateItem
                // builds a fresh view if that page comes back.
                container.removeView((View) object);
            }
        });
        // Installing new images also restarts the countdown at a full interval.
        removeCallbacks(mNextPage);
        postDelayed(mNextPage, INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(mNextPage);
        postDelayed(mNextPage, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }
}
