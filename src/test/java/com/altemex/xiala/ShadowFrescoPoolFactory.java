package com.altemex.xiala;

import com.facebook.imagepipeline.memory.MemoryChunkPool;
import com.facebook.imagepipeline.memory.PoolFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The host has no native library behind Fresco's native memory chunks, so a thread of Fresco that
 * fetches an image (file or network) dies with UnsatisfiedLinkError, and the crash reporter ends
 * the JVM. Fresco's own Java-heap chunks (the BUFFER_MEMORY type) are used instead.
 */
@Implements(value = PoolFactory.class, isInAndroidSdk = false)
public class ShadowFrescoPoolFactory {

    @RealObject
    private PoolFactory realPoolFactory;

    @Implementation
    protected MemoryChunkPool getMemoryChunkPool(int memoryChunkType) {
        return realPoolFactory.getBufferMemoryChunkPool();
    }
}
