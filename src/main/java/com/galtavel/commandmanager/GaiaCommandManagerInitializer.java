/*
 * Exists only to start CommandManager: when Android creates this provider, onCreate passes the
 * provider's Context to CommandManager.initialize. Every data operation does nothing, returning 0
 * from delete and update and null from getType, insert and query.
 */
package com.galtavel.commandmanager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

public class GaiaCommandManagerInitializer extends ContentProvider {
    @Override
    public boolean onCreate() {
        CommandManager.initialize(getContext());
        return true;
    }

    @Override
    public int delete(@NonNull Uri uri, @NonNull String selection, @NonNull String[] selectionArgs) {
        return 0;
    }

    @Override
    @NonNull
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    @NonNull
    public Uri insert(@NonNull Uri uri, @NonNull ContentValues values) {
        return null;
    }

    @Override
    @NonNull
    public Cursor query(@NonNull Uri uri,
                        @NonNull String[] projection,
                        @NonNull String selection,
                        @NonNull String[] selectionArgs,
                        @NonNull String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri,
                      @NonNull ContentValues values,
                      @NonNull String selection,
                      @NonNull String[] selectionArgs) {
        return 0;
    }
}
