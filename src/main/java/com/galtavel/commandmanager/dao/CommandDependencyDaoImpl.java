package com.galtavel.commandmanager.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.f0;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class CommandDependencyDaoImpl implements CommandDependencyDao {

    private final RoomDatabase __db;
    private final androidx.room.j_2 __insertionAdapterOfCommandDependencyEntity;

    public CommandDependencyDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCommandDependencyEntity = new androidx.room.j_2<CommandDependencyEntity>(__db) {
            @Override
            public String c() {
                // OR ABORT makes inserting an existing (command_spec_id, prerequisite_id) pair
                // fail with a constraint error rather than overwrite.
                return "INSERT OR ABORT INTO `CommandDependency`(`command_spec_id`,`prerequisite_id`) VALUES (?,?)";
            }

            @Override
            public void a(d.j.a.h_2 stmt, CommandDependencyEntity value) {
                // Position 1 is command_spec_id and position 2 is prerequisite_id, matching the
                // column order in c().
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
        __db.b();
        __db.c();
        // The finally block runs __db.g() even when the insert throws, so it always pairs with the
        // __db.c() above.
        try {
            __insertionAdapterOfCommandDependencyEntity.a(dependency);
            __db.q();
        } finally {
            __db.g();
        }
    }

    @Override
    public boolean hasDependents(String id) {
        // SQLite returns the comparison as integer 0 or 1, which is read below with getInt.
        final String sql = "SELECT COUNT(*)>0 FROM commanddependency WHERE prerequisite_id=?";
        final f0 _statement = f0.b(sql, 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        __db.b();
        final Cursor _cursor = androidx.room.u0.c_2.a(__db, _statement, false);
        try {
            final boolean _result;
            // COUNT(*) without GROUP BY always yields exactly one row, so the else branch acts
            // only as a guard.
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            // The cursor and statement are released in finally, also when reading throws.
            _cursor.close();
            _statement.c();
        }
    }

    @Override
    public List<String> getPrerequisiteIds(String id) {
        final String sql = "SELECT prerequisite_id FROM commanddependency WHERE command_spec_id=?";
        final f0 _statement = f0.b(sql, 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        __db.b();
        final Cursor _cursor = androidx.room.u0.c_2.a(__db, _statement, false);
        try {
            // getCount only sizes the list. No matching rows gives an empty list, never null.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.c();
        }
    }

    @Override
    public List<String> getDependentIds(String id) {
        final String sql = "SELECT command_spec_id FROM commanddependency WHERE prerequisite_id=?";
        final f0 _statement = f0.b(sql, 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        __db.b();
        final Cursor _cursor = androidx.room.u0.c_2.a(__db, _statement, false);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.c();
        }
    }

    @Override
    public boolean hasNoPendingPrerequisites(String id) {
        // A prerequisite id with no CommandSpec row is absent from the subquery, so it does not
        // block. Example: A depends on B (state 2) and C (state 1). The count is 1 and the result
        // false, and once C reaches state 2 the result is true.
        final String sql = "SELECT COUNT(*)=0 FROM commanddependency WHERE command_spec_id=? AND prerequisite_id IN (SELECT id FROM CommandSpec WHERE state!=2)";
        final f0 _statement = f0.b(sql, 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        __db.b();
        final Cursor _cursor = androidx.room.u0.c_2.a(__db, _statement, false);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                // The SQL yields 1 when nothing is pending, so true means every listed
                // prerequisite has state 2.
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.c();
        }
    }
}
