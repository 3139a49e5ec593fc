/*
 * Room DAO body for the commandtag table, sharing the one RoomDatabase passed in. insert runs the
 * insertion adapter inside a transaction. Each lookup acquires a pooled one-argument query and
 * binds the parameter. It then reads column 0 of every row into a list and, in finally, closes the
 * cursor and releases the statement.
 */
package com.galtavel.commandmanager.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class CommandTagDaoImpl implements CommandTagDao {
    private final RoomDatabase database;
    
    /**
     * Built once per DAO and reused by every insert; it supplies the INSERT text below and binds
     * each CommandDependency into it.
     */
    private final EntityInsertionAdapter insertionAdapter;
    
    public CommandTagDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<CommandDependency>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict fail this insert with an exception instead
                // of replacing or skipping the row.
                return "INSERT OR ABORT INTO `CommandTag`(`tag`,`command_spec_id`) VALUES (?,?)";
            }
            
            @Override
            public void bind(SupportSQLiteStatement stmt, CommandDependency value) {
                // Placeholders 1 and 2 follow the column order tag, command_spec_id; a null field
                // binds SQL NULL.
                if (value.tag == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.tag);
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
    public void insert(CommandDependency e) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        // endTransaction() sits in finally, so it runs even when the insert or setTransactionSuccessful() throws.
        try {
            insertionAdapter.insert(e);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
    
    @Override
    public List<String> findSpecIdsByTag(String tag) {
        final String sql = "SELECT command_spec_id FROM commandtag WHERE tag=?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        // A null tag binds NULL, and since tag=NULL is never true in SQL, the result is then an
        // empty list.
        if (tag == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, tag);
        }
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, statement, false);
        try {
            // The list is presized from the row count; a row whose command_spec_id is NULL adds a
            // null element.
            final List<String> result = new ArrayList<String>(cursor.getCount());
            while (cursor.moveToNext()) {
                final String _item;
                _item = cursor.getString(0);
                result.add(_item);
            }
            return result;
        } finally {
            // The cursor is closed and the statement returned to Room's pool even when reading a
            // row throws.
            cursor.close();
            statement.release();
        }
    }
    
    @Override
    public List<String> findTagsBySpecId(String id) {
        final String sql = "SELECT DISTINCT tag FROM commandtag WHERE command_spec_id=?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, id);
        }
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, statement, false);
        try {
            // DISTINCT in the query means each tag appears once, even when the same tag and id
            // pair was inserted twice.
            final List<String> result = new ArrayList<String>(cursor.getCount());
            while (cursor.moveToNext()) {
                final String _item;
                _item = cursor.getString(0);
                result.add(_item);
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
