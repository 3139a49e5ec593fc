/*
 * Runs one unit of database work for the helper on whatever thread executes it. The helper's
 * onTransaction callback runs inside a transaction on the helper's database, and the transaction
 * is committed only if the callback returns normally. The helper's connection and release step are
 * shared with it and are cleaned up here on every path.
 */
package com.xiaomi.push;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.xiaomi.push.DatabaseManager.DatabaseHelper;
import push.sdk.common.utils.logger.ErrorLogger;

class SQLiteTransactionTask implements Runnable {
    final Context context;
    final DatabaseHelper dbHelper;

    SQLiteTransactionTask(DatabaseHelper databaseHelper, Context context) {
        this.dbHelper = databaseHelper;
        this.context = context;
    }

    @Override
    public void run() {
        SQLiteDatabase database = null;
        try {
            database = this.dbHelper.getDatabase();
            // A null or closed database skips the work, but the finally block still closes the
            // connection and releases the helper.
            if (database != null && database.isOpen()) {
                database.beginTransaction();
                this.dbHelper.onTransaction(this.context, database);
                // Without this mark, endTransaction rolls the work back, so an exception from
                // onTransaction discards everything it wrote.
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            // Always end the transaction, close the connection and release, whatever happened above
            try {
                if (database != null) {
                    database.endTransaction();
                }
                if (this.dbHelper.connection != null) {
                    this.dbHelper.connection.close();
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            // This sits outside the inner try, so release still runs when ending the transaction
            // or closing the connection throws.
            this.dbHelper.release(this.context);
        }
    }
}
