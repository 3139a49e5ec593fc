/*
 * Room DAO over the CommandSpec table and its tag, single-name and dependency tables. It inserts
 * and deletes commands, reads full specs or single columns, and exposes LiveData summaries for
 * ids, tags and names. Id queries by tag or name skip rows whose state is 2, 3 or 5. The same
 * filter sets how many state-0 commands the scheduler may pick.
 */
package com.galtavel.commandmanager.dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Insert;

import com.galtavel.commandmanager.CommandInfo;
import com.galtavel.commandmanager.data.InOutConfig;

import java.util.List;

/**
 * Data access object for command records.
 */
@Dao
public interface CommandDao {

    // For creation use.
    @Insert
    void insert(CommandSpec spec);

    // For deletion use.
    @Query("DELETE FROM CommandSpec WHERE id=:id")
    void deleteById(String id);

    // For lookups, conditions and observables.

    @Query("SELECT * FROM CommandSpec WHERE id IN (:ids)")
    CommandSpec[] getByIds(List<String> ids);

    @Query("SELECT * FROM CommandSpec WHERE id=:id")
    CommandSpec getById(String id);

    /**
     * Follows commanddependency from this command to its prerequisite rows and returns each
     * prerequisite's stored output column.
     */
    @Query("SELECT output FROM commandspec WHERE id IN (SELECT prerequisite_id FROM commanddependency WHERE command_spec_id=:id)")
    List<InOutConfig> getPrerequisiteOutputs(String id);

    @Query("SELECT state FROM commandspec WHERE id=:id")
    CommandInfo.State getState(String id);

    /**
     * Selects only the four columns that CommandRecord maps, and Room re-emits the list when the
     * queried tables change.
     */
    @Query("SELECT id, state, output, command_class_name FROM commandspec WHERE id IN (:ids)")
    LiveData<List<CommandSpec.CommandRecord>> observeSummariesByIds(
            List<String> ids);

    @Query("SELECT id FROM commandspec WHERE state NOT IN (2, 3, 5)")
    List<String> getUnfinishedIds();

    @Query("SELECT id FROM commandspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT command_spec_id FROM commandtag WHERE tag=:tag)")
    List<String> getIdsByTag(@NonNull String tag);

    @Query("SELECT id FROM commandspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT command_spec_id FROM CommandSingleName WHERE name=:name)")
    List<String> getIdsByName(@NonNull String name);

    /**
     * Unlike getIdsByName, this applies no state filter, so it returns every command registered
     * under the name.
     */
    @Query("SELECT id, state FROM commandspec WHERE id IN (SELECT command_spec_id FROM CommandSingleName WHERE name=:name)")
    List<CommandSpec.CommandStateRecord> getStateRecordsByName(String name);

    @Query("SELECT id, state, output, command_class_name FROM commandspec WHERE id IN (SELECT command_spec_id FROM commandtag WHERE tag=:tag)")
    LiveData<List<CommandSpec.CommandRecord>> observeSummariesByTag(String tag);

    @Query("SELECT id, state, output,command_class_name FROM commandspec WHERE id IN (SELECT command_spec_id FROM CommandSingleName WHERE name=:name)")
    LiveData<List<CommandSpec.CommandRecord>> observeSummariesByName(String name);


    /**
     * The LIMIT is schedulerLimit minus the count of rows not in states 2, 3 or 5, floored at 0.
     * With a limit of 10 and 7 such rows, at most 3 state-0 rows return. State-0 rows also count
     * toward the 7.
     */
    @Query("SELECT * FROM CommandSpec WHERE state=0 LIMIT (SELECT MAX(:schedulerLimit-COUNT(*), 0) FROM CommandSpec WHERE state NOT IN (2, 3, 5))")
    List<CommandSpec> getSchedulableCommands(int schedulerLimit);

    // For editing use.
    @Query("UPDATE commandspec SET end_exe_time=:endtime WHERE id=:id")
    int updateEndExeTime(@NonNull String id, long endtime);

    /**
     * Room expands the varargs into the IN list and returns the number of rows updated.
     */
    @Query("UPDATE CommandSpec SET state=:state WHERE id IN (:ids)")
    int updateState(CommandInfo.State state, String... ids);

    @Query("UPDATE CommandSpec SET work_id=:work_id WHERE id IN (:ids)")
    int updateWorkId(String work_id, String... ids);


    @Query("UPDATE CommandSpec SET output=:gaiaData WHERE id IN (:ids)")
    int updateOutput(InOutConfig gaiaData, String... ids);
}
