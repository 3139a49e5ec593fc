package com.galtavel.commandmanager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.h0;

/**
 * Exists only to call CommandManager.initialize when the provider is created, which Android does
 * before Application.onCreate; every data method does nothing.
 */
public class GaiaCommandManagerInitializer extends ContentProvider {
    @Override
    public boolean onCreate() {
        CommandManager.initialize(getContext());
        // True reports that the provider loaded.
        return true;
    }

    @Override
    public int delete(@h0 Uri uri, @h0 String selection, @h0 String[] selectionArgs) {
        return 0;
    }

    @Override
    @h0
    public String getType(@h0 Uri uri) {
        return null;
    }

    @Override
    @h0
    public Uri insert(@h0 Uri uri, @h0 ContentValues values) {
        return null;
    }

    @Override
    @h0
    public Cursor query(@h0 Uri uri,
                        @h0 String[] projection,
                        @h0 String selection,
                        @h0 String[] selectionArgs,
                        @h0 String sortOrder) {
        return null;
    }

    @Override
    public int update(@h0 Uri uri,
                      @h0 ContentValues values,
                      @h0 String selection,
                      @h0 String[] selectionArgs) {
        return 0;
    }
}
