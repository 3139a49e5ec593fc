package com.melvabex.gsbasecomponent.fresco.pipeline;

import android.content.Context;
import android.os.Environment;

import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.quavatro.ingkee.base.utils.AppContextHolder;
import com.melvabex.gsbasecomponent.fresco.CacheDirectoryProvider;
import com.melvabex.gsbasecomponent.fresco.ImageNetworkConfig;

import h.d.g.c.f_2;
import h.d.g.e.h_2;
import h.d.g.e.j_2;

import java.io.File;

public class FrescoInitializer {
    private static final String CACHE_DIR_NAME = "cache";
    /**
     * Empty means not yet resolved. getStorageRoot fills it once and keeps it for the life of the
     * process.
     */
    private static String rootDir = "";

    private FrescoInitializer() {
    }

    /**
     * Any exception from building the config or from c_2.a is printed and swallowed, so startup
     * goes on without a configured pipeline.
     */
    public static void initialize(Context context) {
        try {
            com.facebook.drawee.backends.pipeline.c_2.a(context, createPipelineConfig(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a first config to derive the platform and animated decoders, then the final config
     * that uses the density-adjusting decoder.
     */
    public static h_2 createPipelineConfig(Context context) {
        // A new instance is registered on every call. The same instance goes into both builders,
        // so the returned config notifies the callbacks registered here.
        MemoryTrimCallbacks memoryTrimCallbacks = new MemoryTrimCallbacks();
        context.registerComponentCallbacks(memoryTrimCallbacks);
        h_2 config = OkHttpImagePipelineConfigFactory.newBuilder(context, ImageNetworkConfig.getOkHttpClient())
                .a(new CacheParamsSupplier(AppContextHolder.getActivityManager()))
                .a(true)
                .a(new FrescoExecutorSupplier())
                .a(buildMainDiskCache())
                .b(buildSmallDiskCache())
                .a(memoryTrimCallbacks)
                .a();
        // The first config only supplies the parts the decoder is built from. It is never
        // returned.
        h.d.g.j.e_2 platformDecoder = j_2.a(config.r(),
                config.h().n());

        f_2 pooledByteBufferFactory = j_2.a(config.r(), platformDecoder);
        h.d.g.d.h_2<com.facebook.cache.common.c_2,
                h.d.g.h.c_2> bitmapCountingMemoryCache;
        bitmapCountingMemoryCache = h.d.g.d.a_2.a(
                config.b(),
                config.o(),
                pooledByteBufferFactory,
                config.h().k(),
                config.c());
        com.facebook.imagepipeline.animated.b.a_2 animatedFactory;
        animatedFactory = com.facebook.imagepipeline.animated.b.b.a(
                pooledByteBufferFactory,
                config.g(),
                bitmapCountingMemoryCache);
        com.facebook.imagepipeline.decoder.b nodeAnimatedDecoder = null;
        com.facebook.imagepipeline.decoder.b nodeAnimatedGifDecoder = null;
        // With no animated factory, both animated decoders stay null and are passed to the decoder
        // as null.
        if (animatedFactory != null) {
            nodeAnimatedDecoder = animatedFactory.a(config.a());
            nodeAnimatedGifDecoder = animatedFactory.b(config.a());
        }
        DensityAdjustingDecoder densityAdjustingDecoder = null;
        // Custom decoders are used only when config.l() is non-null. In that case its b() result
        // is also passed to d_2.a().
        if (config.l() == null) {
            densityAdjustingDecoder = new DensityAdjustingDecoder(
                    nodeAnimatedDecoder,
                    nodeAnimatedGifDecoder,
                    platformDecoder);
        } else {
            densityAdjustingDecoder = new DensityAdjustingDecoder(
                    nodeAnimatedDecoder,
                    nodeAnimatedGifDecoder,
                    platformDecoder,
                    config.l().a());
            h.d.f.d_2.a().a(config.l().b());
        }
        // This repeats every setting of the first builder and adds the decoder. A setting changed
        // in only one builder makes the decoder come from a config that differs from the one
        // returned.
        return OkHttpImagePipelineConfigFactory.newBuilder(context, ImageNetworkConfig.getOkHttpClient())
                .a(new CacheParamsSupplier(AppContextHolder.getActivityManager()))
                .a(true)
                .a(new FrescoExecutorSupplier())
                .a(buildMainDiskCache())
                .b(buildSmallDiskCache())
                .a(memoryTrimCallbacks)
                .a(densityAdjustingDecoder)
                .a();
    }

    /**
     * The builder gets the storage root plus the cache base path as its directory and "cache" as
     * the name. Limits passed in order are 40, 20 and 10 MiB.
     */
    private static com.facebook.cache.disk.b buildMainDiskCache() {
        String diskCacheName = getCacheBasePath() + CACHE_DIR_NAME;
        File cacheDir = new File(getStorageRoot() + diskCacheName);
        if (!cacheDir.exists())
            ensureDirectory(cacheDir);
        return com.facebook.cache.disk.b.a(AppContextHolder.getAppContext())
                .a(new File(getStorageRoot() + getCacheBasePath()))
                .a(CACHE_DIR_NAME)
                .a(40 * 1024 * 1024L)
                .b(20 * 1024 * 1024L)
                .c(10 * 1024 * 1024L)
                .a(0)
                .a();
    }

    /**
     * Same layout as the main cache, under the base path plus "small". The first limit is 60 MiB
     * instead of 40 MiB.
     */
    private static com.facebook.cache.disk.b buildSmallDiskCache() {
        String smallCacheDirPath = getCacheBasePath() + "small";
        File cachDir = new File(getStorageRoot() + smallCacheDirPath + File.separator + CACHE_DIR_NAME);
        if (!cachDir.exists())
            ensureDirectory(cachDir);
        return com.facebook.cache.disk.b.a(AppContextHolder.getAppContext())
                .a(new File(getStorageRoot() + smallCacheDirPath))
                .a(CACHE_DIR_NAME)
                .a(60 * 1024 * 1024L)
                .b(20 * 1024 * 1024L)
                .c(10 * 1024 * 1024L)
                .a(0)
                .a();
    }

    /**
     * The result of mkdirs is ignored, so a failure to create the directory is not reported here.
     */
    private static void ensureDirectory(File directory) {
        directory.mkdirs();
    }

    private static String getCacheBasePath() {
        return CacheDirectoryProvider.getCacheDirectory().getAbsolutePath();
    }

    /**
     * Synchronized so that concurrent first calls settle rootDir only once. External storage is
     * used when mounted, otherwise the app data dir. The result always ends with a separator, e.g.
     * "/storage/emulated/0" becomes "/storage/emulated/0/". A null data dir gives just the
     * separator, which is non-empty and so is cached.
     */
    private static synchronized String getStorageRoot() {
        if (rootDir.isEmpty()) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            else
                rootDir = AppContextHolder.getApplicationInfo().dataDir;
            if (rootDir == null)
                rootDir = "";
            if (!rootDir.endsWith(File.separator))
                rootDir += File.separator;
        }
        return rootDir;
    }

}
