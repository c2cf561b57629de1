package com.altemex.xiala.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Loads network images into ImageViews with Universal Image Loader (set up in KarApplication). The
 * default image shows while loading, for an empty URL and when loading fails.
 */
public class ImageLoaderUtils {
    private static ImageLoaderUtils instance;

    public static synchronized ImageLoaderUtils getInstance() {
        if (instance == null) {
            instance = new ImageLoaderUtils();
        }
        return instance;
    }

    public void getImgFromNetByUrl(String url, ImageView imageView, int defaultRes) {
        ImageLoader.getInstance().displayImage(url, imageView, options(defaultRes).build());
    }

    /** The same with the corners rounded by radius pixels. */
    public void getRadiusImgFromNetByUrl(String url, ImageView imageView, int defaultRes, int radius) {
        ImageLoader.getInstance().displayImage(url, imageView,
                options(defaultRes).displayer(new RoundedBitmapDisplayer(radius)).build());
    }

    private DisplayImageOptions.Builder options(int defaultRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true);
    }
}
