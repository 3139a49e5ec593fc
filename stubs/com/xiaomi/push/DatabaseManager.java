package com.xiaomi.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for the Mi push SDK's database manager (SDK not served): only what
 * SQLiteTransactionTask calls.
 */
public class DatabaseManager {

    public abstract static class DatabaseHelper {
        public SQLiteOpenHelper connection;

        public SQLiteDatabase getDatabase() {
            return connection == null ? null : connection.getWritableDatabase();
        }

        public abstract void onTransaction(Context context, SQLiteDatabase database);

        public void release(Context context) {
        }
    }
}
