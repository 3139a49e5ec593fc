/*
 * Loads fonts from the app's assets "fonts/" folder and keeps each Typeface in a map keyed by file
 * name, so a font is built once per process through one lazily created shared instance. The named
 * getters pass a fixed file name to loadTypeface. cacheTypeface lets callers store any Typeface
 * under any key, and later loadTypeface calls with that key return it without reading assets.
 */
package com.melvabex.gsbasecomponent.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class FontManager {
    /**
     * Volatile so that other threads see a fully constructed instance when they pass the unlocked
     * null check.
     */
    private static volatile FontManager instance = null;

    /**
     * The first check skips locking once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static FontManager getInstance() {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }

    private Map<String, Typeface> typefaceCache = new HashMap<>();

    public Typeface getArchivoBlack(AssetManager assetManager) {
        return loadTypeface(assetManager, "ArchivoBlack-Regular.ttf");
    }

    public Typeface getDinAlternateBold(AssetManager assetManager) {
        return loadTypeface(assetManager, "DIN-Alternate-Bold.ttf");
    }

    public Typeface getDinNextBold(AssetManager assetManager) {
        return loadTypeface(assetManager, "DINNextW1G-Bold.otf");
    }

    /**
     * Overwrites any earlier entry with the same id.
     */
    public void cacheTypeface(String fontId, Typeface font) {
        typefaceCache.put(fontId, font);
    }

    /**
     * 加载字体
     */
    public Typeface loadTypeface(AssetManager assetManager, String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return null;
        }

        // The cache is read before the assetManager null check, so a cached font is still returned
        // when assetManager is null.
        Typeface result = typefaceCache.get(fontName);
        if (result != null) {
            return result;
        }

        if (assetManager == null) {
            return null;
        }
        // 从assets加载
        try {
            // For example, "DIN-Alternate-Bold.ttf" is read from "fonts/DIN-Alternate-Bold.ttf".
            result = Typeface.createFromAsset(assetManager, "fonts/" + fontName);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback is cached under the same name, so later calls return the default font
            // without trying the asset again.
            result = Typeface.DEFAULT;
        }
        if (result != null) {
            cacheTypeface(fontName, result);
        }
        return result;
    }

}
