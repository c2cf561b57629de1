package com.altemex.xiala.gangxiang.util;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Loads images into Fresco SimpleDraweeViews. Urls are used as given (http, file:// ...).
 */
public class SimpleDraweeViewUtil {

    /**
     * simpleDraweeView must be a SimpleDraweeView; a null url clears it.
     */
    public static void setNetWorkImage(View simpleDraweeView, String url) {
        ((SimpleDraweeView) simpleDraweeView).setImageURI(url);
    }

    /**
     * Loads url and, once the image is known, sizes the view to width pixels wide with the image's
     * aspect ratio.
     */
    public static void setControllerListener(final SimpleDraweeView simpleDraweeView, String url, final int width) {
        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if (imageInfo == null || imageInfo.getWidth() == 0) {
                    return;
                }
                ViewGroup.LayoutParams params = simpleDraweeView.getLayoutParams();
                params.width = width;
                params.height = width * imageInfo.getHeight() / imageInfo.getWidth();
                simpleDraweeView.setLayoutParams(params);
            }
        };
        simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setUri(url)
                .setOldController(simpleDraweeView.getController())
                .build());
    }
}
