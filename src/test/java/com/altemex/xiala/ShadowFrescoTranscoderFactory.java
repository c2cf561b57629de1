package com.altemex.xiala;

import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.transcoder.ImageTranscoder;
import com.facebook.imagepipeline.transcoder.MultiImageTranscoderFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Fresco's native image transcoder ships only Android native libraries, which the host cannot load,
 * so each decode would fail; with the native one absent (null) Fresco uses its own Java transcoder.
 */
@Implements(value = MultiImageTranscoderFactory.class, isInAndroidSdk = false)
public class ShadowFrescoTranscoderFactory {

    @Implementation
    protected ImageTranscoder getNativeImageTranscoder(ImageFormat imageFormat, boolean isResizingEnabled) {
        return null;
    }
}
