/*
 * A Builder collects the gallery, its PageGuide, the url list, the dot size and the click
 * listener, and start wires them together. Dots are created first, a page listener then keeps the
 * highlighted dot on the selected page, and the images are set last. Context, guide, gallery and
 * list must all be set before start, because start uses each of them directly.
 */
package com.altemex.xiala.gangxiang.widght;

import android.content.Context;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * Joins an AutoGallery to its PageGuide:
 * {@code new AutoGalleryConfig.Builder().setAutoGallery(g).setContext(c).setPageGuide(p).setDateList(urls)...start()}.
 */
public class AutoGalleryConfig {

    /**
     * Receives the 0-based index of the tapped page within the url list.
     */
    public interface OnItemClickListen {
        void onItemClick(int position);
    }

    public static class Builder {
        private AutoGallery mAutoGallery;
        private Context mContext;
        private PageGuide mPageGuide;
        private List<String> mDateList;
        /**
         * Dot diameter in dp. If never set it stays 0, which gives zero-size dots.
         */
        private int mIndicationSize;
        private OnItemClickListen mOnItemClickListen;

        public Builder setAutoGallery(AutoGallery autoGallery) {
            mAutoGallery = autoGallery;
            return this;
        }

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setPageGuide(PageGuide pageGuide) {
            mPageGuide = pageGuide;
            return this;
        }

        /**
         * Image urls, one page each.
         */
        public Builder setDateList(List<String> dateList) {
            mDateList = dateList;
            return this;
        }

        /**
         * Diameter of the guide dots in dp.
         */
        public Builder setIndicationW_H_size(int size) {
            mIndicationSize = size;
            return this;
        }

        public Builder setOnItemClickListen(OnItemClickListen onItemClickListen) {
            mOnItemClickListen = onItemClickListen;
            return this;
        }

        public void start() {
            float density = mContext.getResources().getDisplayMetrics().density;
            // Example: size 8 on a density-3.0 screen gives Math.round(8 * 3.0) = 24-pixel dots,
            // each with 12-pixel margins on both sides.
            mPageGuide.setCount(mDateList.size(), Math.round(mIndicationSize * density));
            mAutoGallery.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    mPageGuide.select(position);
                }
            });
            mAutoGallery.setImages(mDateList, mOnItemClickListen);
        }
    }
}
