/*
 * Builds the Room database that stores commands and their dependency, tag and single-name rows,
 * either in memory or in the file named by DATABASE_NAME. getInstance adds an open callback that
 * resets certain command states inside one transaction each time the database opens. The four
 * abstract getters hand out the DAOs that the Room subclass creates.
 */
package com.galtavel.commandmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.galtavel.commandmanager.dao.CommandConverters;
import com.galtavel.commandmanager.dao.CommandDao;
import com.galtavel.commandmanager.dao.CommandDependency;
import com.galtavel.commandmanager.dao.CommandDependencyDao;
import com.galtavel.commandmanager.dao.CommandDependencyEntity;
import com.galtavel.commandmanager.dao.CommandSingleNameDao;
import com.galtavel.commandmanager.dao.CommandSingleNameEntity;
import com.galtavel.commandmanager.dao.CommandSpec;
import com.galtavel.commandmanager.dao.CommandTagDao;

@Database(entities = {CommandSpec.class, CommandDependencyEntity.class, CommandDependency.class, CommandSingleNameEntity.class},version=1)
@TypeConverters(CommandConverters.class)
public abstract class CommandDatabase extends RoomDatabase {
    // The concatenation yields UPDATE CommandSpec SET state=0 WHERE state IN (1, 6, 7); rows in
    // any other state are left as they are.
    private static final String RESET_RUNNING_SQL = "UPDATE CommandSpec SET state=0 WHERE state IN ("  + 1  + ", " + 6+ ", " + 7
            + ")";
    static final String DATABASE_NAME="com.galtavel.command.db";
    // Each call builds a new database object, because nothing here caches it. With memoryMode the
    // data lives only as long as that object, and main-thread queries are allowed. Otherwise the
    // file persists, and fallbackToDestructiveMigration means a stored version with no migration
    // path has its tables dropped and recreated, losing stored commands.
    public static CommandDatabase getInstance(Context context,boolean memoryMode) {
        return (CommandDatabase) (memoryMode ? Room.inMemoryDatabaseBuilder(context, CommandDatabase.class).allowMainThreadQueries()
                : Room.databaseBuilder(context, CommandDatabase.class, DATABASE_NAME))
                .addCallback(createCallback())
                .fallbackToDestructiveMigration()
                .build();

    }
    // On open, commands left in states 1, 6 and 7 are put back to state 0.
    static RoomDatabase.Callback createCallback() {
        return new RoomDatabase.Callback() {
            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                super.onOpen(db);
                db.beginTransaction();
                try {
                    db.execSQL(RESET_RUNNING_SQL);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        };
    }
    public abstract CommandDependencyDao commandDao();
    public abstract CommandSingleNameDao dependencyDao();
    public abstract CommandDao tagDao();
    public abstract CommandTagDao singleNameDao();
}
