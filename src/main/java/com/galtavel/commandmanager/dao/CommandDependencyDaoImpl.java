/*
 * Room implementation of CommandDependencyDao. One insertion adapter writes dependency rows inside
 * a transaction. Each query method binds the id, runs the SQL through DBUtil and maps the cursor
 * to a boolean or a list of strings; its finally block closes the cursor and releases the pooled
 * statement. A null id is bound as SQL NULL, and since `=` never matches NULL, such a call finds
 * no rows. hasDependents then gives false, the list queries give empty lists, and
 * hasNoPendingPrerequisites gives true.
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

@SuppressWarnings("unchecked")
public final class CommandDependencyDaoImpl implements CommandDependencyDao {

    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfCommandDependencyEntity;

    public CommandDependencyDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCommandDependencyEntity = new EntityInsertionAdapter<CommandDependencyEntity>(__db) {
            @Override
            public String createQuery() {
                // With INSERT OR ABORT, a duplicate (command_spec_id, prerequisite_id) pair aborts
                // the statement and throws. So does an id missing from CommandSpec, when foreign
                // keys are enforced.
                return "INSERT OR ABORT INTO `CommandDependency`(`command_spec_id`,`prerequisite_id`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CommandDependencyEntity value) {
                // Position 1 is command_spec_id and position 2 is prerequisite_id, matching the
                // column order in createQuery().
                if (value.commandSpecId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.commandSpecId);
                }
                if (value.prerequisiteId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.prerequisiteId);
                }
            }
        };
    }

    @Override
    public void insert(CommandDependencyEntity dependency) {
        // Throws if the current thread is inside a suspending Room transaction, before any
        // transaction is opened here.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        // The finally block runs __db.endTransaction() even when the insert throws, so it always pairs with the
        // __db.beginTransaction() above.
        try {
            __insertionAdapterOfCommandDependencyEntity.insert(dependency);
            // Without this mark, endTransaction rolls the insert back. The line is reached only
            // when insert returns without throwing.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public boolean hasDependents(String id) {
        final String sql = "SELECT COUNT(*)>0 FROM commanddependency WHERE prerequisite_id=?";
        // Takes a pooled statement with one bind slot; release() in the finally block returns it
        // to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final boolean _result;
            // COUNT(*)>0 always yields exactly one row holding 1 or 0, so _tmp != 0 gives the
            // boolean. The else branch covers only an empty cursor.
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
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

    @Override
    public List<String> getPrerequisiteIds(String id) {
        final String sql = "SELECT prerequisite_id FROM commanddependency WHERE command_spec_id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // The list is presized to the cursor's row count and keeps the rows' order. An id with
            // no rows gives an empty list, not null.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> getDependentIds(String id) {
        final String sql = "SELECT command_spec_id FROM commanddependency WHERE prerequisite_id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Same mapping as getPrerequisiteIds, but with the filter and the returned column
            // swapped, so it gives the specs that wait on id.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public boolean hasNoPendingPrerequisites(String id) {
        // A prerequisite is counted only while its CommandSpec row has a state value other than 2.
        // COUNT(*)=0 yields 1 when none are counted, so a spec with no dependency rows also
        // returns true. Example: A has prerequisites B (state 2) and C (another state). The count
        // is 1, so the result is false; once C's state becomes 2, the result is true.
        final String sql = "SELECT COUNT(*)=0 FROM commanddependency WHERE command_spec_id=? AND prerequisite_id IN (SELECT id FROM CommandSpec WHERE state!=2)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                // _tmp is 1 when no counted prerequisite remains, which makes the result true.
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
