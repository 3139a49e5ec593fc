/*
 * Room implementation of CommandSingleNameDao. An insertion adapter writes (name, command_spec_id)
 * rows inside a transaction. hasNoSingleName counts a spec's rows, then closes the cursor and
 * releases the pooled statement.
 */
package com.galtavel.commandmanager.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class CommandSingleNameDaoImpl implements CommandSingleNameDao {

    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfCommandSingleNameEntity;

    public CommandSingleNameDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCommandSingleNameEntity = new EntityInsertionAdapter<CommandSingleNameEntity>(__db) {

            @Override
            public String createQuery() {
                // With INSERT OR ABORT, inserting the same name and spec id pair twice violates
                // the composite primary key and throws.
                return "INSERT OR ABORT INTO `CommandSingleName`(`name`,`command_spec_id`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CommandSingleNameEntity value) {
                // Position 1 is name and position 2 is command_spec_id, matching the column order
                // in createQuery().
                if (value.name == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.name);
                }
                if (value.commandSpecId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.commandSpecId);
                }
            }
        };
    }

    @Override
    public void insert(CommandSingleNameEntity singleName) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        // The finally block always pairs __db.endTransaction() with the __db.beginTransaction() above, even when the insert
        // throws.
        try {
            __insertionAdapterOfCommandSingleNameEntity.insert(singleName);
            // Reached only if insert returned, so a failed insert ends the transaction without
            // committing.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public boolean hasNoSingleName(String id) {
        final String _sql = "SELECT COUNT(*)=0 FROM CommandSingleName WHERE command_spec_id =?";
        // Pooled one-slot statement; the finally block releases it after the cursor closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null id binds SQL NULL, which matches no row. The count is then 0 and the method
        // returns true.
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final boolean _result;
            if(_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                // COUNT(*)=0 gives 1 for a spec with no name rows, and _tmp != 0 turns that into
                // true. With one or more rows, the result is false.
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
