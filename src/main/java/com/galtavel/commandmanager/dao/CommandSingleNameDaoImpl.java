package com.galtavel.commandmanager.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.f0;

@SuppressWarnings("unchecked")
public final class CommandSingleNameDaoImpl implements CommandSingleNameDao {

    private final RoomDatabase __db;

    private final androidx.room.j_2 __insertionAdapterOfCommandSingleNameEntity;

    public CommandSingleNameDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCommandSingleNameEntity = new androidx.room.j_2<CommandSingleNameEntity>(__db) {

            @Override
            public String c() {
                // A duplicate (name, command_spec_id) pair aborts the insert instead of replacing
                // the row.
                return "INSERT OR ABORT INTO `CommandSingleName`(`name`,`command_spec_id`) VALUES (?,?)";
            }

            @Override
            public void a(d.j.a.h_2 stmt, CommandSingleNameEntity value) {
                // Position 1 is name and position 2 is command_spec_id, matching the column order
                // in c().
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
        __db.b();
        __db.c();
        // The finally block always pairs __db.g() with the __db.c() above, even when the insert
        // throws.
        try {
            __insertionAdapterOfCommandSingleNameEntity.a(singleName);
            __db.q();
        } finally {
            __db.g();
        }
    }

    @Override
    public boolean hasNoSingleName(String id) {
        final String _sql = "SELECT COUNT(*)=0 FROM CommandSingleName WHERE command_spec_id =?";
        final f0 _statement = f0.b(_sql, 1);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        __db.b();
        final Cursor _cursor = androidx.room.u0.c_2.a(__db, _statement, false);
        try {
            final boolean _result;
            // A COUNT(*) query always returns one row, so the else branch only guards.
            if(_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                // The SQL yields 1 when the count is zero, so true means no name rows exist.
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            // Released in finally, so a failed read does not leave the cursor or statement open.
            _cursor.close();
            _statement.c();
        }
    }
}
