/*
 * Room queries over the dependency table, where each row says that one command spec waits on a
 * prerequisite spec. The queries follow an edge in either direction and test whether any counted
 * prerequisites remain.
 */
package com.galtavel.commandmanager.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Every id parameter is a CommandSpec id. Lookups by prerequisite_id find dependents, and lookups
 * by command_spec_id find prerequisites.
 */
@Dao
public interface CommandDependencyDao {

    // 插入依赖关系
    @Insert
    void insert(CommandDependencyEntity dependency);

    // 有后续的依赖返回true。{@link #insert(CommandDependencyEntity)}.
    @Query("SELECT COUNT(*)>0 FROM commanddependency WHERE prerequisite_id=:id")
    boolean hasDependents(String id);

    // 返回prerequisite id，根据commandSpecId {@link #insert(CommandDependencyEntity)}.
    @Query("SELECT prerequisite_id FROM commanddependency WHERE command_spec_id=:id")
    List<String> getPrerequisiteIds(String id);

    // 返回 id集合，根据prerequisite id {@link #insert(CommandDependencyEntity)}.
    @Query("SELECT command_spec_id FROM commanddependency WHERE prerequisite_id=:id")
    List<String> getDependentIds(String id);

    // 前置的依赖已经完成返回true.
    @Query("SELECT COUNT(*)=0 FROM commanddependency WHERE command_spec_id=:id"
            + " AND prerequisite_id IN (SELECT id FROM CommandSpec WHERE state!=2)")
    boolean hasNoPendingPrerequisites(String id);
}
