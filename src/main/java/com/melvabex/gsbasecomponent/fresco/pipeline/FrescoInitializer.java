/*
 * Sets up Fresco's image pipeline: initialize passes the result of createPipelineConfig to
 * Fresco.initialize. The config combines an OkHttp network layer, CacheParamsSupplier for bitmap
 * memory limits, FrescoExecutorSupplier for threads, two disk caches under a storage root resolved
 * once by getStorageRoot, and a MemoryTrimCallbacks instance. That instance is both the context's
 * low-memory listener and Fresco's trim registry. createPipelineConfig builds the config twice,
 * because the decoders need a built config's pool factory and experiments before
 * DensityAdjustingDecoder can be set on the second one.
 */
package com.melvabex.gsbasecomponent.fresco.pipeline;

import android.content.Context;
import android.os.Environment;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.quavatro.ingkee.base.utils.AppContextHolder;
import com.melvabex.gsbasecomponent.fresco.CacheDirectoryProvider;
import com.melvabex.gsbasecomponent.fresco.ImageNetworkConfig;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imageformat.ImageFormatChecker;
import com.facebook.imagepipeline.animated.factory.AnimatedFactory;
import com.facebook.imagepipeline.animated.factory.AnimatedFactoryProvider;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactoryProvider;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.core.CloseableReferenceFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.platform.PlatformDecoder;
import com.facebook.imagepipeline.platform.PlatformDecoderFactory;

import java.io.File;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public class FrescoInitializer {
    private static final String CACHE_DIR_NAME = "cache";
    /**
     * Cache for getStorageRoot, where the empty string means unresolved. Once resolved it ends
     * with a separator, so it is never empty again and is computed once per process.
     */
    private static String rootDir = "";

    private FrescoInitializer() {
    }

    /**
     * Any exception from building the config or from Fresco.initialize is printed and swallowed, so startup
     * goes on without a configured pipeline.
     */
    public static void initialize(Context context) {
        try {
            Fresco.initialize(context, createPipelineConfig(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a first config to derive the platform and animated decoders, then the final config
     * that uses the density-adjusting decoder.
     */
    public static ImagePipelineConfig createPipelineConfig(Context context) {
        // Each call makes a fresh MemoryTrimCallbacks and registers it with the context so
        // onLowMemory reaches it. The same instance goes to both builders as the registry that
        // Fresco's caches register with.
        MemoryTrimCallbacks memoryTrimCallbacks = new MemoryTrimCallbacks();
        context.registerComponentCallbacks(memoryTrimCallbacks);
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(context, ImageNetworkConfig.getOkHttpClient())
                .setBitmapMemoryCacheParamsSupplier(new CacheParamsSupplier(AppContextHolder.getActivityManager()))
                .setDownsampleEnabled(true)
                .setExecutorSupplier(new FrescoExecutorSupplier())
                .setMainDiskCacheConfig(buildMainDiskCache())
                .setSmallImageDiskCacheConfig(buildSmallDiskCache())
                .setMemoryTrimmableRegistry(memoryTrimCallbacks)
                .build();
        // The platform decoder is built from the first config's pool factory and
        // Gingerbread-decoder flag. It is used for the bitmap factory below and again inside the
        // final DensityAdjustingDecoder.
        PlatformDecoder platformDecoder = PlatformDecoderFactory.buildPlatformDecoder(config.getPoolFactory(),
                config.getExperiments().isGingerbreadDecoderEnabled());

        // pooledByteBufferFactory holds a PlatformBitmapFactory, which AnimatedFactoryProvider
        // takes as its first argument.
        PlatformBitmapFactory pooledByteBufferFactory = PlatformBitmapFactoryProvider.buildPlatformBitmapFactory(
                config.getPoolFactory(), platformDecoder,
                new CloseableReferenceFactory(config.getCloseableReferenceLeakTracker()));
        CountingMemoryCache<CacheKey,
                CloseableImage> bitmapCountingMemoryCache;
        // This counting bitmap cache is built from the first config's factory, params supplier,
        // trim registry, trim strategy and experiment flags, and is handed only to the animated
        // factory.
        bitmapCountingMemoryCache = config.getBitmapMemoryCacheFactory().create(
                config.getBitmapMemoryCacheParamsSupplier(),
                config.getMemoryTrimmableRegistry(),
                config.getBitmapMemoryCacheTrimStrategy(),
                config.getExperiments().shouldStoreCacheEntrySize(),
                config.getExperiments().shouldIgnoreCacheSizeMismatch(),
                config.getBitmapMemoryCacheEntryStateObserver());
        AnimatedFactory animatedFactory;
        // getAnimatedFactory can return null; the check below then leaves both animated decoders
        // null.
        animatedFactory = AnimatedFactoryProvider.getAnimatedFactory(
                pooledByteBufferFactory,
                config.getExecutorSupplier(),
                bitmapCountingMemoryCache,
                config.getExperiments().shouldDownscaleFrameToDrawableDimensions(),
                config.getExecutorServiceForAnimatedImages());
        // nodeAnimatedDecoder receives the GIF decoder and nodeAnimatedGifDecoder the WebP
        // decoder, and they are passed in that order as the first two DensityAdjustingDecoder
        // arguments.
        ImageDecoder nodeAnimatedDecoder = null;
        ImageDecoder nodeAnimatedGifDecoder = null;
        if (animatedFactory != null) {
            nodeAnimatedDecoder = animatedFactory.getGifDecoder();
            nodeAnimatedGifDecoder = animatedFactory.getWebPDecoder();
        }
        DensityAdjustingDecoder densityAdjustingDecoder = null;
        // Custom decoders are used only when getImageDecoderConfig() is non-null. In that case its
        // custom formats are also passed to the ImageFormatChecker.
        if (config.getImageDecoderConfig() == null) {
            densityAdjustingDecoder = new DensityAdjustingDecoder(
                    nodeAnimatedDecoder,
                    nodeAnimatedGifDecoder,
                    platformDecoder);
        } else {
            densityAdjustingDecoder = new DensityAdjustingDecoder(
                    nodeAnimatedDecoder,
                    nodeAnimatedGifDecoder,
                    platformDecoder,
                    config.getImageDecoderConfig().getCustomImageDecoders());
            ImageFormatChecker.getInstance().setCustomImageFormatCheckers(config.getImageDecoderConfig().getCustomImageFormats());
        }
        // The final config repeats every setting of the first, with new CacheParamsSupplier,
        // FrescoExecutorSupplier and disk-cache configs, and adds the density-adjusting decoder.
        // The first config serves only to produce the decoder inputs above.
        return OkHttpImagePipelineConfigFactory.newBuilder(context, ImageNetworkConfig.getOkHttpClient())
                .setBitmapMemoryCacheParamsSupplier(new CacheParamsSupplier(AppContextHolder.getActivityManager()))
                .setDownsampleEnabled(true)
                .setExecutorSupplier(new FrescoExecutorSupplier())
                .setMainDiskCacheConfig(buildMainDiskCache())
                .setSmallImageDiskCacheConfig(buildSmallDiskCache())
                .setMemoryTrimmableRegistry(memoryTrimCallbacks)
                .setImageDecoder(densityAdjustingDecoder)
                .build();
    }

    /**
     * Main disk cache in <root><base>/cache, created up front with mkdirs when missing. It is
     * limited to 40 MiB, or 20 MiB on low disk space and 10 MiB on very low disk space.
     */
    private static DiskCacheConfig buildMainDiskCache() {
        String diskCacheName = getCacheBasePath() + File.separator + CACHE_DIR_NAME;
        File cacheDir = new File(getStorageRoot() + diskCacheName);
        if (!cacheDir.exists())
            ensureDirectory(cacheDir);
        // The builder gets the app context from AppContextHolder, not the context passed to
        // createPipelineConfig; Fresco places the cache under the base path and name given here.
        return DiskCacheConfig.newBuilder(AppContextHolder.getAppContext())
                .setBaseDirectoryPath(new File(getStorageRoot() + getCacheBasePath()))
                .setBaseDirectoryName(CACHE_DIR_NAME)
                .setMaxCacheSize(40 * 1024 * 1024L)
                .setMaxCacheSizeOnLowDiskSpace(20 * 1024 * 1024L)
                .setMaxCacheSizeOnVeryLowDiskSpace(10 * 1024 * 1024L)
                .setVersion(0)
                .build();
    }

    /**
     * Small-image disk cache: "small" is appended to the base path with no separator, giving
     * <root><base>small/cache. Limits are 60, 20 and 10 MiB for normal, low and very low disk
     * space.
     */
    private static DiskCacheConfig buildSmallDiskCache() {
        String smallCacheDirPath = getCacheBasePath() + "small";
        File cachDir = new File(getStorageRoot() + smallCacheDirPath + File.separator + CACHE_DIR_NAME);
        if (!cachDir.exists())
            ensureDirectory(cachDir);
        return DiskCacheConfig.newBuilder(AppContextHolder.getAppContext())
                .setBaseDirectoryPath(new File(getStorageRoot() + smallCacheDirPath))
                .setBaseDirectoryName(CACHE_DIR_NAME)
                .setMaxCacheSize(60 * 1024 * 1024L)
                .setMaxCacheSizeOnLowDiskSpace(20 * 1024 * 1024L)
                .setMaxCacheSizeOnVeryLowDiskSpace(10 * 1024 * 1024L)
                .setVersion(0)
                .build();
    }

    private static void ensureDirectory(File directory) {
        directory.mkdirs();
    }

    /**
     * Returns the absolute path of CacheDirectoryProvider's directory; both disk-cache builders
     * put getStorageRoot in front of it.
     */
    private static String getCacheBasePath() {
        return CacheDirectoryProvider.getCacheDirectory().getAbsolutePath();
    }

    /**
     * Synchronized so that concurrent first calls resolve rootDir once. External storage is used
     * when its state is MEDIA_MOUNTED, otherwise the app's dataDir; a null dataDir becomes "" and
     * then just the separator.
     */
    private static synchronized String getStorageRoot() {
        if (rootDir.isEmpty()) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            else
                rootDir = AppContextHolder.getApplicationInfo().dataDir;
            if (rootDir == null)
                rootDir = "";
            // The trailing separator lets callers concatenate directly; for example, a data dir
            // "/d" becomes "/d/".
            if (!rootDir.endsWith(File.separator))
                rootDir += File.separator;
        }
        return rootDir;
    }

}
