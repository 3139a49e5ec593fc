/*
 * Stores and reads command specifications in the CommandSpec table through Room. Each strategy,
 * input/output, state and type field is converted to and from a column value with
 * CommandConverters. Single-row writes reuse the three statements built in the constructor, while
 * multi-id writes compile a fresh statement sized to the id list. Reads come in three kinds:
 * one-shot queries returning a row, array or list; id-only lookups filtered through the tag or
 * name tables; and LiveData queries that re-run when their listed tables change. Every method
 * except the LiveData refreshes calls assertNotSuspendingTransaction before it touches the
 * database.
 */
package com.galtavel.commandmanager.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galtavel.commandmanager.CommandInfo;
import com.galtavel.commandmanager.data.InOutConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of CommandDao. Writes bind their arguments first, then call beginTransaction(), run the
 * statement, call setTransactionSuccessful() only if it succeeded, and call endTransaction() in a finally block. Reads close the
 * cursor and release the query in a finally block, so a converter that throws leaks neither.
 */
public final class CommandSpecDaoImpl implements CommandDao {
  /**
   * Database that every query, transaction and LiveData invalidation in this class goes through.
   * The insert adapter and both shared statements are created against it in the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Binds a CommandSpec's fifteen columns into a reusable insert statement. insert() is its only
   * caller here.
   */
  private final EntityInsertionAdapter<CommandSpec> __insertionAdapterOfCommandSpec;

  /**
   * Reusable compiled DELETE by id. Each acquire() must be paired with release() so the next call
   * can take the statement again.
   */
  private final SharedSQLiteStatement __deleteStatement;

  /**
   * Reusable compiled UPDATE that sets only end_exe_time for one id. The other update methods
   * build their SQL per call because their placeholder count varies.
   */
  private final SharedSQLiteStatement __updateStatement;

  /**
   * Builds the insert adapter and both shared statements once. SharedSQLiteStatement compiles its
   * SQL on first acquire(), so constructing the DAO does no database work.
   */
  public CommandSpecDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCommandSpec = new EntityInsertionAdapter<CommandSpec>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this insert and leave the existing row
        // unchanged. The exception propagates out of insert() before setTransactionSuccessful() is reached.
        return "INSERT OR ABORT INTO `CommandSpec`(`id`,`work_id`,`priority_strategy`,`execution_strategy`,`repetition_strategy`,`timing_strategy`,`constraints_strategy`,`command_class_name`,`input_class_name`,`input`,`output`,`state`,`command_type`,`end_exe_time`,`add_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder positions 1 to 15 follow the column list in createQuery, so adding or
      // reordering a column means changing both together. Each nullable text value is written with
      // bindNull instead of being passed to bindString.
      @Override
      public void bind(SupportSQLiteStatement stmt, CommandSpec value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.workId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.workId);
        }
        // Strategy objects are stored as text produced by CommandConverters. A converter that
        // returns null stores NULL, and the readers below then pass that null back into the
        // matching parse method on load.
        final String _tmp;
        _tmp = CommandConverters.priorityStrategyToString(value.priorityStrategy);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = CommandConverters.switchConfigToString(value.executionStrategy);
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = CommandConverters.repetitionStrategyToString(value.repetitionStrategy);
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = CommandConverters.timingConfigToString(value.timingStrategy);
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = CommandConverters.constraintConfigToString(value.constraintsStrategy);
        if (_tmp_4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_4);
        }
        if (value.commandClassName == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.commandClassName);
        }
        if (value.inputClassName == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.inputClassName);
        }
        final String _tmp_5;
        _tmp_5 = CommandConverters.inOutConfigToString(value.input);
        if (_tmp_5 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = CommandConverters.inOutConfigToString(value.output);
        if (_tmp_6 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_6);
        }
        // state has no NULL branch: it is always written as the integer code from stateToInt. The
        // readers decode it with intToState, and the state filters in the queries compare against
        // these same integer codes.
        stmt.bindLong(12, CommandConverters.stateToInt(value.state));
        final String _tmp_7;
        _tmp_7 = CommandConverters.commandTypeToString(value.commandType);
        if (_tmp_7 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_7);
        }
        // Both times are primitive longs, so they are bound directly and can never be NULL.
        stmt.bindLong(14, value.endExeTime);
        stmt.bindLong(15, value.addTime);
      }
    };
    // CommandDependency declares ON DELETE CASCADE from its command_spec_id to this table's id.
    // When SQLite enforces foreign keys, that cascade also covers rows removed by this statement.
    this.__deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CommandSpec WHERE id=?";
        return _query;
      }
    };
    // SQLite table names are case-insensitive, so commandspec here names the same table as
    // CommandSpec. The number of changed rows comes back from executeUpdateDelete in
    // updateEndExeTime.
    this.__updateStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE commandspec SET end_exe_time=? WHERE id=?";
        return _query;
      }
    };
  }

  /**
   * Returns nothing, so a caller only learns of a conflict through the exception thrown from the
   * adapter.
   */
  @Override
  public void insert(CommandSpec spec) {
    __db.assertNotSuspendingTransaction();
    // If a Room transaction is already open on this thread, this one nests inside it. The row is
    // then committed only when the outer transaction succeeds.
    __db.beginTransaction();
    try {
      // If this throws, setTransactionSuccessful() is skipped and endTransaction() still runs in the finally block.
      __insertionAdapterOfCommandSpec.insert(spec);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * No row count is returned, so deleting a missing id cannot be told apart from deleting an
   * existing one.
   */
  @Override
  public void deleteById(String commandId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before beginTransaction() and released after endTransaction(), so it is never released while
    // the write is still pending.
    final SupportSQLiteStatement _stmt = __deleteStatement.acquire();
    // A null id is bound as NULL. Since id=NULL is never true in SQL, such a call deletes nothing.
    if (commandId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, commandId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __deleteStatement.release(_stmt);
    }
  }

  /**
   * Reads the state of the first matching row and converts it with intToState. Returns null when
   * no row has this id, which includes a null commandId because id=NULL matches nothing.
   */
  @Override
  public CommandInfo.State getState(String commandId) {
    final String _sql = "SELECT state FROM commandspec WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (commandId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, commandId);
    }
    __db.assertNotSuspendingTransaction();
    // With false, DBUtil returns the live cursor rather than a copy, so the cursor must stay open
    // until the value is read and is closed only in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final CommandInfo.State _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        // Column 0 is state, the only selected column.
        _tmp = _cursor.getInt(0);
        _result = CommandConverters.intToState(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Resolves every column index by name once, then reads only the first row. A null return means
   * no row matched. A new column must be added to the index lookups and to the field assignments
   * here and in getByIds and getSchedulableCommands.
   */
  @Override
  public CommandSpec getById(String commandId) {
    final String _sql = "SELECT * FROM CommandSpec WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (commandId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, commandId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // getColumnIndexOrThrow throws if the result lacks the named column, instead of returning -1
      // and reading the wrong slot later.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWorkId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_id");
      final int _cursorIndexOfPriorityStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "priority_strategy");
      final int _cursorIndexOfExecutionStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "execution_strategy");
      final int _cursorIndexOfRepetitionStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_strategy");
      final int _cursorIndexOfTimingStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "timing_strategy");
      final int _cursorIndexOfConstraintsStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "constraints_strategy");
      final int _cursorIndexOfCommandClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "command_class_name");
      final int _cursorIndexOfInputClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "input_class_name");
      final int _cursorIndexOfInput = CursorUtil.getColumnIndexOrThrow(_cursor, "input");
      final int _cursorIndexOfOutput = CursorUtil.getColumnIndexOrThrow(_cursor, "output");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfCommandType = CursorUtil.getColumnIndexOrThrow(_cursor, "command_type");
      final int _cursorIndexOfEndExeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_exe_time");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final CommandSpec _result;
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpCommandClassName;
        _tmpCommandClassName = _cursor.getString(_cursorIndexOfCommandClassName);
        // Only id and command class name go through the constructor; every other field is assigned
        // after construction.
        _result = new CommandSpec(_tmpId,_tmpCommandClassName);
        _result.workId = _cursor.getString(_cursorIndexOfWorkId);
        _result.priorityStrategy = CommandConverters.parsePriorityStrategy(_cursor.getString(_cursorIndexOfPriorityStrategy));
        _result.executionStrategy = CommandConverters.parseSwitchConfig(_cursor.getString(_cursorIndexOfExecutionStrategy));
        _result.repetitionStrategy = CommandConverters.parseRepetitionStrategy(_cursor.getString(_cursorIndexOfRepetitionStrategy));
        _result.timingStrategy = CommandConverters.parseTimingConfig(_cursor.getString(_cursorIndexOfTimingStrategy));
        _result.constraintsStrategy = CommandConverters.parseConstraintConfig(_cursor.getString(_cursorIndexOfConstraintsStrategy));
        _result.inputClassName = _cursor.getString(_cursorIndexOfInputClassName);
        _result.input = CommandConverters.parseInOutConfig(_cursor.getString(_cursorIndexOfInput));
        _result.output = CommandConverters.parseInOutConfig(_cursor.getString(_cursorIndexOfOutput));
        _result.state = CommandConverters.intToState(_cursor.getInt(_cursorIndexOfState));
        _result.commandType = CommandConverters.parseCommandType(_cursor.getString(_cursorIndexOfCommandType));
        _result.endExeTime = _cursor.getLong(_cursorIndexOfEndExeTime);
        _result.addTime = _cursor.getLong(_cursorIndexOfAddTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the number of rows whose end_exe_time was set. It is 0 when no row has that id or when
   * commandId is null.
   */
  @Override
  public int updateEndExeTime(String commandId, long newTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __updateStatement.acquire();
    int _argIndex = 1;
    // Bind positions follow the placeholders in the SQL: newTime fills the SET placeholder at 1
    // and the id fills the WHERE placeholder at 2.
    _stmt.bindLong(_argIndex, newTime);
    _argIndex = 2;
    if (commandId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, commandId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __updateStatement.release(_stmt);
    }
  }

  /**
   * Builds one placeholder per id; for example, three ids give "WHERE id IN (?,?,?)" with the ids
   * bound at positions 1 to 3. Ids with no row are simply absent from the result. Row order
   * follows SQLite, not commandIds, and an id repeated in the list still yields its row only once.
   */
  @Override
  public CommandSpec[] getByIds(List<String> commandIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM CommandSpec WHERE id IN (");
    // commandIds must not be null, since size() is called on it before any query runs.
    final int _inputSize = commandIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : commandIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWorkId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_id");
      final int _cursorIndexOfPriorityStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "priority_strategy");
      final int _cursorIndexOfExecutionStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "execution_strategy");
      final int _cursorIndexOfRepetitionStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_strategy");
      final int _cursorIndexOfTimingStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "timing_strategy");
      final int _cursorIndexOfConstraintsStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "constraints_strategy");
      final int _cursorIndexOfCommandClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "command_class_name");
      final int _cursorIndexOfInputClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "input_class_name");
      final int _cursorIndexOfInput = CursorUtil.getColumnIndexOrThrow(_cursor, "input");
      final int _cursorIndexOfOutput = CursorUtil.getColumnIndexOrThrow(_cursor, "output");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfCommandType = CursorUtil.getColumnIndexOrThrow(_cursor, "command_type");
      final int _cursorIndexOfEndExeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_exe_time");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      // getCount is the exact number of rows the loop visits, so every slot is filled and _index
      // ends equal to the array length.
      final CommandSpec[] _result = new CommandSpec[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final CommandSpec _item_1;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpCommandClassName;
        _tmpCommandClassName = _cursor.getString(_cursorIndexOfCommandClassName);
        _item_1 = new CommandSpec(_tmpId,_tmpCommandClassName);
        _item_1.workId = _cursor.getString(_cursorIndexOfWorkId);
        _item_1.priorityStrategy = CommandConverters.parsePriorityStrategy(_cursor.getString(_cursorIndexOfPriorityStrategy));
        _item_1.executionStrategy = CommandConverters.parseSwitchConfig(_cursor.getString(_cursorIndexOfExecutionStrategy));
        _item_1.repetitionStrategy = CommandConverters.parseRepetitionStrategy(_cursor.getString(_cursorIndexOfRepetitionStrategy));
        _item_1.timingStrategy = CommandConverters.parseTimingConfig(_cursor.getString(_cursorIndexOfTimingStrategy));
        _item_1.constraintsStrategy = CommandConverters.parseConstraintConfig(_cursor.getString(_cursorIndexOfConstraintsStrategy));
        _item_1.inputClassName = _cursor.getString(_cursorIndexOfInputClassName);
        _item_1.input = CommandConverters.parseInOutConfig(_cursor.getString(_cursorIndexOfInput));
        _item_1.output = CommandConverters.parseInOutConfig(_cursor.getString(_cursorIndexOfOutput));
        _item_1.state = CommandConverters.intToState(_cursor.getInt(_cursorIndexOfState));
        _item_1.commandType = CommandConverters.parseCommandType(_cursor.getString(_cursorIndexOfCommandType));
        _item_1.endExeTime = _cursor.getLong(_cursorIndexOfEndExeTime);
        _item_1.addTime = _cursor.getLong(_cursorIndexOfAddTime);
        _result[_index] = _item_1;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows with state code 0, capped by a limit computed inside the same query. That limit
   * depends on how many rows have a state outside codes 2, 3 and 5. The query has no ORDER BY, so
   * SQLite decides which state-0 rows fill the limit.
   */
  @Override
  public List<CommandSpec> getSchedulableCommands(int count) {
    // The LIMIT is MAX(count minus the number of rows whose state is not 2, 3 or 5, 0), and
    // state-0 rows count toward that number themselves. With count 5 and 3 such rows, up to 2 rows
    // return. With 6 such rows, MAX(-1, 0) gives 0 and the list is empty.
    final String _sql = "SELECT * FROM CommandSpec WHERE state=0 LIMIT (SELECT MAX(?-COUNT(*), 0) FROM CommandSpec WHERE state NOT IN (2, 3, 5))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // count is bound as an integer. Any count no larger than the counted rows, including a
    // negative one, yields a LIMIT of 0 through MAX.
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWorkId = CursorUtil.getColumnIndexOrThrow(_cursor, "work_id");
      final int _cursorIndexOfPriorityStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "priority_strategy");
      final int _cursorIndexOfExecutionStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "execution_strategy");
      final int _cursorIndexOfRepetitionStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_strategy");
      final int _cursorIndexOfTimingStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "timing_strategy");
      final int _cursorIndexOfConstraintsStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "constraints_strategy");
      final int _cursorIndexOfCommandClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "command_class_name");
      final int _cursorIndexOfInputClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "input_class_name");
      final int _cursorIndexOfInput = CursorUtil.getColumnIndexOrThrow(_cursor, "input");
      final int _cursorIndexOfOutput = CursorUtil.getColumnIndexOrThrow(_cursor, "output");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfCommandType = CursorUtil.getColumnIndexOrThrow(_cursor, "command_type");
      final int _cursorIndexOfEndExeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_exe_time");
      final int _cursorIndexOfAddTime = CursorUtil.getColumnIndexOrThrow(_cursor, "add_time");
      final List<CommandSpec> _result = new ArrayList<CommandSpec>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CommandSpec _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpCommandClassName;
        _tmpCommandClassName = _cursor.getString(_cursorIndexOfCommandClassName);
        _item = new CommandSpec(_tmpId,_tmpCommandClassName);
        _item.workId = _cursor.getString(_cursorIndexOfWorkId);
        _item.priorityStrategy = CommandConverters.parsePriorityStrategy(_cursor.getString(_cursorIndexOfPriorityStrategy));
        _item.executionStrategy = CommandConverters.parseSwitchConfig(_cursor.getString(_cursorIndexOfExecutionStrategy));
        _item.repetitionStrategy = CommandConverters.parseRepetitionStrategy(_cursor.getString(_cursorIndexOfRepetitionStrategy));
        _item.timingStrategy = CommandConverters.parseTimingConfig(_cursor.getString(_cursorIndexOfTimingStrategy));
        _item.constraintsStrategy = CommandConverters.parseConstraintConfig(_cursor.getString(_cursorIndexOfConstraintsStrategy));
        _item.inputClassName = _cursor.getString(_cursorIndexOfInputClassName);
        _item.input = CommandConverters.parseInOutConfig(_cursor.getString(_cursorIndexOfInput));
        _item.output = CommandConverters.parseInOutConfig(_cursor.getString(_cursorIndexOfOutput));
        _item.state = CommandConverters.intToState(_cursor.getInt(_cursorIndexOfState));
        _item.commandType = CommandConverters.parseCommandType(_cursor.getString(_cursorIndexOfCommandType));
        _item.endExeTime = _cursor.getLong(_cursorIndexOfEndExeTime);
        _item.addTime = _cursor.getLong(_cursorIndexOfAddTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses the same state exclusion as the LIMIT subquery in getSchedulableCommands. The size of
   * this list is therefore the number that subquery subtracts from count.
   */
  @Override
  public List<String> getUnfinishedIds() {
    final String _sql = "SELECT id FROM commandspec WHERE state NOT IN (2, 3, 5)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Only id is selected, so each row is read from column 0.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns ids of rows whose state is not 2, 3 or 5 and that have an entry with this tag in
   * commandtag. A null tag binds NULL; tag=NULL matches nothing, so the list comes back empty.
   */
  @Override
  public List<String> getIdsByTag(String tag) {
    final String _sql = "SELECT id FROM commandspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT command_spec_id FROM commandtag WHERE tag=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (tag == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, tag);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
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

  /**
   * Same filter as getIdsByTag, but matched through the CommandSingleName table on name.
   * getStateRecordsByName uses the same name match without the state filter.
   */
  @Override
  public List<String> getIdsByName(String name) {
    final String _sql = "SELECT id FROM commandspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT command_spec_id FROM CommandSingleName WHERE name=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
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

  /**
   * The subquery collects prerequisite_id values from commanddependency rows for this command. The
   * outer query then returns the output column of each CommandSpec row with one of those ids. Each
   * value is parsed with parseInOutConfig, and a NULL output reaches it as null. Order follows
   * SQLite, not the order of the dependency rows.
   */
  @Override
  public List<InOutConfig> getPrerequisiteOutputs(String commandId) {
    final String _sql = "SELECT output FROM commandspec WHERE id IN (SELECT prerequisite_id FROM commanddependency WHERE command_spec_id=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (commandId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, commandId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final List<InOutConfig> _result = new ArrayList<InOutConfig>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final InOutConfig _item;
        final String _tmp;
        _tmp = _cursor.getString(0);
        _item = CommandConverters.parseInOutConfig(_tmp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Unlike getIdsByName, rows in every state are returned. Each record carries only the id and the
   * state converted by intToState.
   */
  @Override
  public List<CommandSpec.CommandStateRecord> getStateRecordsByName(String name) {
    final String _sql = "SELECT id, state FROM commandspec WHERE id IN (SELECT command_spec_id FROM CommandSingleName WHERE name=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final List<CommandSpec.CommandStateRecord> _result = new ArrayList<CommandSpec.CommandStateRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CommandSpec.CommandStateRecord _item;
        _item = new CommandSpec.CommandStateRecord();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.state = CommandConverters.intToState(_cursor.getInt(_cursorIndexOfState));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The query is bound once here. The LiveData re-runs it whenever commandspec or
   * CommandSingleName changes; changes to other tables do not refresh it. The false argument means
   * each run is not wrapped in a transaction.
   */
  @Override
  public LiveData<List<CommandSpec.CommandRecord>> observeSummariesByName(String name) {
    final String _sql = "SELECT id, state, output,command_class_name FROM commandspec WHERE id IN (SELECT command_spec_id FROM CommandSingleName WHERE name=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"commandspec",
        "CommandSingleName"}, false, new Callable<List<CommandSpec.CommandRecord>>() {
      @Override
      public List<CommandSpec.CommandRecord> call() throws Exception {
        // call() runs on every refresh with the same bound statement. It therefore closes only the
        // cursor, since releasing the statement here would leave nothing for the next refresh.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfOutput = CursorUtil.getColumnIndexOrThrow(_cursor, "output");
          final int _cursorIndexOfCommandClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "command_class_name");
          final List<CommandSpec.CommandRecord> _result = new ArrayList<CommandSpec.CommandRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CommandSpec.CommandRecord _item;
            _item = new CommandSpec.CommandRecord();
            _item.id = _cursor.getString(_cursorIndexOfId);
            _item.state = CommandConverters.intToState(_cursor.getInt(_cursorIndexOfState));
            _item.output = CommandConverters.parseInOutConfig(_cursor.getString(_cursorIndexOfOutput));
            _item.commandClassName = _cursor.getString(_cursorIndexOfCommandClassName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound statement goes back to Room's query pool only when the callable is
      // garbage-collected. Until then the LiveData may still re-run it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Works like observeSummariesByName but matches through commandtag, which is why commandtag is
   * the second observed table.
   */
  @Override
  public LiveData<List<CommandSpec.CommandRecord>> observeSummariesByTag(String tag) {
    final String _sql = "SELECT id, state, output, command_class_name FROM commandspec WHERE id IN (SELECT command_spec_id FROM commandtag WHERE tag=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (tag == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, tag);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"commandspec",
        "commandtag"}, false, new Callable<List<CommandSpec.CommandRecord>>() {
      @Override
      public List<CommandSpec.CommandRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfOutput = CursorUtil.getColumnIndexOrThrow(_cursor, "output");
          final int _cursorIndexOfCommandClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "command_class_name");
          final List<CommandSpec.CommandRecord> _result = new ArrayList<CommandSpec.CommandRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CommandSpec.CommandRecord _item;
            _item = new CommandSpec.CommandRecord();
            _item.id = _cursor.getString(_cursorIndexOfId);
            _item.state = CommandConverters.intToState(_cursor.getInt(_cursorIndexOfState));
            _item.output = CommandConverters.parseInOutConfig(_cursor.getString(_cursorIndexOfOutput));
            _item.commandClassName = _cursor.getString(_cursorIndexOfCommandClassName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The id list is fixed when this method is called, with one placeholder per entry bound up
   * front, and each entry of nameList is matched against the id column. Only commandspec is
   * observed, so only changes to that table refresh the result.
   */
  @Override
  public LiveData<List<CommandSpec.CommandRecord>> observeSummariesByIds(List<String> nameList) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT id, state, output, command_class_name FROM commandspec WHERE id IN (");
    final int _inputSize = nameList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : nameList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"commandspec"}, false, new Callable<List<CommandSpec.CommandRecord>>() {
      @Override
      public List<CommandSpec.CommandRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfOutput = CursorUtil.getColumnIndexOrThrow(_cursor, "output");
          final int _cursorIndexOfCommandClassName = CursorUtil.getColumnIndexOrThrow(_cursor, "command_class_name");
          final List<CommandSpec.CommandRecord> _result = new ArrayList<CommandSpec.CommandRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CommandSpec.CommandRecord _item_1;
            _item_1 = new CommandSpec.CommandRecord();
            _item_1.id = _cursor.getString(_cursorIndexOfId);
            _item_1.state = CommandConverters.intToState(_cursor.getInt(_cursorIndexOfState));
            _item_1.output = CommandConverters.parseInOutConfig(_cursor.getString(_cursorIndexOfOutput));
            _item_1.commandClassName = _cursor.getString(_cursorIndexOfCommandClassName);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The SQL is built per call because the IN list length varies. For example, two ids give "UPDATE
   * CommandSpec SET state=? WHERE id IN (?,?)", with the state code at position 1 and the ids at 2
   * and 3. Returns the number of rows changed, and ids with no row add nothing to it.
   */
  @Override
  public int updateState(CommandInfo.State state, String... idList) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE CommandSpec SET state=");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE id IN (");
    final int _inputSize = idList.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh rather than taken from a shared statement, because each placeholder count
    // needs its own SQL text.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // The state is stored as its integer code, the same form the readers decode with intToState
    // and the queries filter on.
    _stmt.bindLong(_argIndex, CommandConverters.stateToInt(state));
    _argIndex = 2;
    for (String _item : idList) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same steps as updateState, with work_id as the value. A null workId is stored as NULL in every
   * listed row.
   */
  @Override
  public int updateWorkId(String workId, String... idList) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE CommandSpec SET work_id=");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE id IN (");
    final int _inputSize = idList.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (workId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, workId);
    }
    _argIndex = 2;
    for (String _item : idList) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same steps as updateState. The output is converted to text once by inOutConfigToString and
   * that one string is written to every listed row. A null result from the converter stores NULL.
   */
  @Override
  public int updateOutput(InOutConfig output, String... idList) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE CommandSpec SET output=");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE id IN (");
    final int _inputSize = idList.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    final String _tmp;
    _tmp = CommandConverters.inOutConfigToString(output);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    for (String _item : idList) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
