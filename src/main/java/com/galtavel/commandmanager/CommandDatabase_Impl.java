/*
 * Implements the Room database declared by CommandDatabase: it creates the four DAOs lazily,
 * defines the version-1 schema, and supplies the open helper that creates, opens, migrates and
 * checks that schema. Room calls createOpenHelper and createInvalidationTracker while building the
 * database. The helper's onOpen then enables foreign keys, starts the tracker and runs the
 * registered callbacks, which is where CommandDatabase's state reset executes. clearAllTables
 * empties every table in one transaction and then compacts the file.
 */
package com.galtavel.commandmanager;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.galtavel.commandmanager.dao.CommandDao;
import com.galtavel.commandmanager.dao.CommandDependencyDao;
import com.galtavel.commandmanager.dao.CommandDependencyDaoImpl;
import com.galtavel.commandmanager.dao.CommandSingleNameDao;
import com.galtavel.commandmanager.dao.CommandSingleNameDaoImpl;
import com.galtavel.commandmanager.dao.CommandSpecDaoImpl;
import com.galtavel.commandmanager.dao.CommandTagDao;
import com.galtavel.commandmanager.dao.CommandTagDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class CommandDatabase_Impl extends CommandDatabase {
    /**
     * Each field holds a DAO that is built on the first call of its getter and reused afterwards;
     * volatile lets a thread that skips the lock still see a fully constructed instance.
     */
    private volatile CommandDao tagDao;
    private volatile CommandDependencyDao commandDao;
    private volatile CommandTagDao singleNameDao;
    private volatile CommandSingleNameDao dependencyDao;

    /**
     * Uses double-checked locking: the unlocked read is the fast path once the DAO exists, and the
     * second null check inside synchronized(this) stops two racing threads from each building one.
     * This getter builds a CommandDependencyDaoImpl.
     */
    @Override
    public CommandDependencyDao commandDao() {
        if (commandDao != null) {
            return commandDao;
        } else {
            synchronized(this) {
                if(commandDao == null) {
                    commandDao = new CommandDependencyDaoImpl(this);
                }
                return commandDao;
            }
        }
    }

    /**
     * Builds a CommandSingleNameDaoImpl on first use, with the same lock and re-check as
     * commandDao().
     */
    @Override
    public CommandSingleNameDao dependencyDao() {
        if (dependencyDao != null) {
            return dependencyDao;
        } else {
            synchronized(this) {
                if(dependencyDao == null) {
                    dependencyDao = new CommandSingleNameDaoImpl(this);
                }
                return dependencyDao;
            }
        }
    }

    /**
     * Builds a CommandSpecDaoImpl on first use, returned typed as CommandDao.
     */
    @Override
    public CommandDao tagDao() {
        if (tagDao != null) {
            return tagDao;
        } else {
            synchronized(this) {
                if(tagDao == null) {
                    tagDao = new CommandSpecDaoImpl(this);
                }
                return tagDao;
            }
        }
    }

    /**
     * Builds a CommandTagDaoImpl on first use, returned typed as CommandTagDao.
     */
    @Override
    public CommandTagDao singleNameDao() {
        if (singleNameDao != null) {
            return singleNameDao;
        } else {
            synchronized(this) {
                if(singleNameDao == null) {
                    singleNameDao = new CommandTagDaoImpl(this);
                }
                return singleNameDao;
            }
        }
    }

    /**
     * Deletes every row of all four tables. assertNotMainThread throws on the main thread unless
     * main-thread queries were allowed, and getInstance allows them only in memory mode.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // From API 21 (LOLLIPOP) up, foreign-key checks are deferred to commit; on older versions
        // enforcement is switched off for the duration instead.
        final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        try {
            // SQLite ignores foreign_keys changes inside a transaction, so it is switched off
            // before beginTransaction() and back on only after endTransaction().
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = FALSE");
            }
            super.beginTransaction();
            // SQLite clears defer_foreign_keys when a transaction ends, so it is set after
            // beginTransaction() and covers only these deletes.
            if (_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            }
            // The three deletes after CommandSpec clear the child tables directly, whether or not
            // cascades already removed their rows, so all four tables end empty.
            _db.execSQL("DELETE FROM `CommandSpec`");
            _db.execSQL("DELETE FROM `CommandDependency`");
            _db.execSQL("DELETE FROM `CommandTag`");
            _db.execSQL("DELETE FROM `CommandSingleName`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction() commits only if setTransactionSuccessful() was reached. If a delete
            // threw, every table is rolled back, while the finally block still restores foreign
            // keys and runs the cleanup below.
            super.endTransaction();
            if (!_supportsDeferForeignKeys) {
                _db.execSQL("PRAGMA foreign_keys = TRUE");
            }
            // A FULL WAL checkpoint copies logged pages back into the main file before VACUUM
            // rebuilds it; the returned cursor is closed at once because only the side effect is
            // wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while a transaction is
            // still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * No shadow tables or views exist, so both maps are empty. The tracker watches the four named
     * tables and notifies observers when writes change them.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CommandSpec","CommandDependency","CommandTag","CommandSingleName");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS lets table creation tolerate tables that already exist. work_id is
                // the only CommandSpec column allowed to be NULL, and state, end_exe_time and
                // add_time are its only INTEGER columns.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CommandSpec` (`id` TEXT NOT NULL, `work_id` TEXT, `priority_strategy` TEXT NOT NULL, `execution_strategy` TEXT NOT NULL, `repetition_strategy` TEXT NOT NULL, `timing_strategy` TEXT NOT NULL, `constraints_strategy` TEXT NOT NULL, `command_class_name` TEXT NOT NULL, `input_class_name` TEXT NOT NULL, `input` TEXT NOT NULL, `output` TEXT NOT NULL, `state` INTEGER NOT NULL, `command_type` TEXT NOT NULL, `end_exe_time` INTEGER NOT NULL, `add_time` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Both columns reference CommandSpec.id, so deleting a command or changing its id
                // cascades to rows where it appears as either the dependent or the prerequisite.
                // The composite primary key rejects a duplicate pair, and the two indexes let
                // lookups by either column use an index.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CommandDependency` (`command_spec_id` TEXT NOT NULL, `prerequisite_id` TEXT NOT NULL, PRIMARY KEY(`command_spec_id`, `prerequisite_id`), FOREIGN KEY(`command_spec_id`) REFERENCES `CommandSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`prerequisite_id`) REFERENCES `CommandSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                _db.execSQL("CREATE  INDEX `index_CommandDependency_command_spec_id` ON `CommandDependency` (`command_spec_id`)");
                _db.execSQL("CREATE  INDEX `index_CommandDependency_prerequisite_id` ON `CommandDependency` (`prerequisite_id`)");
                // Tags and single names share one shape: a composite key of value plus command id,
                // so a command carries each value at most once, and a cascading foreign key to
                // CommandSpec.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CommandTag` (`tag` TEXT NOT NULL, `command_spec_id` TEXT NOT NULL, PRIMARY KEY(`tag`, `command_spec_id`), FOREIGN KEY(`command_spec_id`) REFERENCES `CommandSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                _db.execSQL("CREATE  INDEX `index_CommandTag_command_spec_id` ON `CommandTag` (`command_spec_id`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CommandSingleName` (`name` TEXT NOT NULL, `command_spec_id` TEXT NOT NULL, PRIMARY KEY(`name`, `command_spec_id`), FOREIGN KEY(`command_spec_id`) REFERENCES `CommandSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                _db.execSQL("CREATE  INDEX `index_CommandSingleName_command_spec_id` ON `CommandSingleName` (`command_spec_id`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row under id 42, so recreating the schema
                // overwrites the stored hash rather than duplicating it.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c7a67eca0fe8181eb0a5a7c050151fed')");
            }

            // Used when the stored version has no migration path and destructive fallback is
            // enabled; the tables are then recreated by createAllTables. room_master_table is not
            // dropped here.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `CommandSpec`");
                _db.execSQL("DROP TABLE IF EXISTS `CommandDependency`");
                _db.execSQL("DROP TABLE IF EXISTS `CommandTag`");
                _db.execSQL("DROP TABLE IF EXISTS `CommandSingleName`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks may be null when no callbacks were added; callbacks run in list order.
                if (CommandDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = CommandDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        CommandDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Order matters here. mDatabase is set first. Foreign keys are switched on because
            // SQLite leaves them off on each new connection, and the schema's CASCADE rules need
            // them. The invalidation tracker is set up before the callbacks run, so
            // CommandDatabase's state reset executes with both in place.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                CommandDatabase_Impl.this.mDatabase = _db;
                _db.execSQL("PRAGMA foreign_keys = ON");
                CommandDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (CommandDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = CommandDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        CommandDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // After a migration, rebuilds the expected description of each table and compares it
            // with what TableInfo.read finds in the database. The first mismatch throws
            // IllegalStateException listing both, so a migration that leaves any column, key,
            // foreign key or index different stops the open.
            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsCommandSpec = new HashMap<String, TableInfo.Column>(15);
                // TableInfo.Column takes name, type, not-null flag and primary-key position: id is
                // position 1, and 0 marks a column outside the key. Only work_id has false,
                // matching its nullable declaration.
                _columnsCommandSpec.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                _columnsCommandSpec.put("work_id", new TableInfo.Column("work_id", "TEXT", false, 0));
                _columnsCommandSpec.put("priority_strategy", new TableInfo.Column("priority_strategy", "TEXT", true, 0));
                _columnsCommandSpec.put("execution_strategy", new TableInfo.Column("execution_strategy", "TEXT", true, 0));
                _columnsCommandSpec.put("repetition_strategy", new TableInfo.Column("repetition_strategy", "TEXT", true, 0));
                _columnsCommandSpec.put("timing_strategy", new TableInfo.Column("timing_strategy", "TEXT", true, 0));
                _columnsCommandSpec.put("constraints_strategy", new TableInfo.Column("constraints_strategy", "TEXT", true, 0));
                _columnsCommandSpec.put("command_class_name", new TableInfo.Column("command_class_name", "TEXT", true, 0));
                _columnsCommandSpec.put("input_class_name", new TableInfo.Column("input_class_name", "TEXT", true, 0));
                _columnsCommandSpec.put("input", new TableInfo.Column("input", "TEXT", true, 0));
                _columnsCommandSpec.put("output", new TableInfo.Column("output", "TEXT", true, 0));
                _columnsCommandSpec.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
                _columnsCommandSpec.put("command_type", new TableInfo.Column("command_type", "TEXT", true, 0));
                _columnsCommandSpec.put("end_exe_time", new TableInfo.Column("end_exe_time", "INTEGER", true, 0));
                _columnsCommandSpec.put("add_time", new TableInfo.Column("add_time", "INTEGER", true, 0));
                // CommandSpec declares no foreign keys or indexes, so both expected sets are
                // empty.
                final HashSet<TableInfo.ForeignKey> _foreignKeysCommandSpec = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCommandSpec = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCommandSpec = new TableInfo("CommandSpec", _columnsCommandSpec, _foreignKeysCommandSpec, _indicesCommandSpec);
                final TableInfo _existingCommandSpec = TableInfo.read(_db, "CommandSpec");
                if (! _infoCommandSpec.equals(_existingCommandSpec)) {
                    throw new IllegalStateException("Migration didn't properly handle CommandSpec(com.galtavel.commandmanager.model.CommandSpec).\n"
                            + " Expected:\n" + _infoCommandSpec + "\n"
                            + " Found:\n" + _existingCommandSpec);
                }
                final HashMap<String, TableInfo.Column> _columnsCommandDependency = new HashMap<String, TableInfo.Column>(2);
                // Positions 1 and 2 encode the composite key order (command_spec_id,
                // prerequisite_id) from the CREATE TABLE statement.
                _columnsCommandDependency.put("command_spec_id", new TableInfo.Column("command_spec_id", "TEXT", true, 1));
                _columnsCommandDependency.put("prerequisite_id", new TableInfo.Column("prerequisite_id", "TEXT", true, 2));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCommandDependency = new HashSet<TableInfo.ForeignKey>(2);
                // ForeignKey arguments are the referenced table, the ON DELETE action, the ON
                // UPDATE action, the local columns and the referenced columns. Both actions are
                // CASCADE here, as in the schema.
                _foreignKeysCommandDependency.add(new TableInfo.ForeignKey("CommandSpec", "CASCADE", "CASCADE", Arrays.asList("command_spec_id"), Arrays.asList("id")));
                _foreignKeysCommandDependency.add(new TableInfo.ForeignKey("CommandSpec", "CASCADE", "CASCADE", Arrays.asList("prerequisite_id"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesCommandDependency = new HashSet<TableInfo.Index>(2);
                // The false flag marks the index as not unique, matching the plain CREATE INDEX
                // statements.
                _indicesCommandDependency.add(new TableInfo.Index("index_CommandDependency_command_spec_id", false, Arrays.asList("command_spec_id")));
                _indicesCommandDependency.add(new TableInfo.Index("index_CommandDependency_prerequisite_id", false, Arrays.asList("prerequisite_id")));
                final TableInfo _infoCommandDependency = new TableInfo("CommandDependency", _columnsCommandDependency, _foreignKeysCommandDependency, _indicesCommandDependency);
                final TableInfo _existingCommandDependency = TableInfo.read(_db, "CommandDependency");
                if (! _infoCommandDependency.equals(_existingCommandDependency)) {
                    throw new IllegalStateException("Migration didn't properly handle CommandDependency(com.galtavel.commandmanager.model.CommandDependency).\n"
                            + " Expected:\n" + _infoCommandDependency + "\n"
                            + " Found:\n" + _existingCommandDependency);
                }
                final HashMap<String, TableInfo.Column> _columnsCommandTag = new HashMap<String, TableInfo.Column>(2);
                // The key order is tag then command_spec_id, matching PRIMARY KEY(`tag`,
                // `command_spec_id`); swapping the positions would fail validation.
                _columnsCommandTag.put("tag", new TableInfo.Column("tag", "TEXT", true, 1));
                _columnsCommandTag.put("command_spec_id", new TableInfo.Column("command_spec_id", "TEXT", true, 2));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCommandTag = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysCommandTag.add(new TableInfo.ForeignKey("CommandSpec", "CASCADE", "CASCADE", Arrays.asList("command_spec_id"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesCommandTag = new HashSet<TableInfo.Index>(1);
                _indicesCommandTag.add(new TableInfo.Index("index_CommandTag_command_spec_id", false, Arrays.asList("command_spec_id")));
                final TableInfo _infoCommandTag = new TableInfo("CommandTag", _columnsCommandTag, _foreignKeysCommandTag, _indicesCommandTag);
                final TableInfo _existingCommandTag = TableInfo.read(_db, "CommandTag");
                if (! _infoCommandTag.equals(_existingCommandTag)) {
                    throw new IllegalStateException("Migration didn't properly handle CommandTag(com.galtavel.commandmanager.model.CommandTag).\n"
                            + " Expected:\n" + _infoCommandTag + "\n"
                            + " Found:\n" + _existingCommandTag);
                }
                final HashMap<String, TableInfo.Column> _columnsCommandSingleName = new HashMap<String, TableInfo.Column>(2);
                _columnsCommandSingleName.put("name", new TableInfo.Column("name", "TEXT", true, 1));
                _columnsCommandSingleName.put("command_spec_id", new TableInfo.Column("command_spec_id", "TEXT", true, 2));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCommandSingleName = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysCommandSingleName.add(new TableInfo.ForeignKey("CommandSpec", "CASCADE", "CASCADE", Arrays.asList("command_spec_id"), Arrays.asList("id")));
                final HashSet<TableInfo.Index> _indicesCommandSingleName = new HashSet<TableInfo.Index>(1);
                _indicesCommandSingleName.add(new TableInfo.Index("index_CommandSingleName_command_spec_id", false, Arrays.asList("command_spec_id")));
                final TableInfo _infoCommandSingleName = new TableInfo("CommandSingleName", _columnsCommandSingleName, _foreignKeysCommandSingleName, _indicesCommandSingleName);
                final TableInfo _existingCommandSingleName = TableInfo.read(_db, "CommandSingleName");
                if (! _infoCommandSingleName.equals(_existingCommandSingleName)) {
                    throw new IllegalStateException("Migration didn't properly handle CommandSingleName(com.galtavel.commandmanager.model.CommandSingleName).\n"
                            + " Expected:\n" + _infoCommandSingleName + "\n"
                            + " Found:\n" + _existingCommandSingleName);
                }
            }
        }, "c7a67eca0fe8181eb0a5a7c050151fed", "bf606015f525fbac3a6a3ca4107d4583");
        // config.name is the file name given to Room.databaseBuilder, or null from the in-memory
        // builder, in which case the helper opens an in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        // The factory comes from the builder's configuration; the helper returned here is what
        // getOpenHelper() yields, as used by clearAllTables.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }
}
