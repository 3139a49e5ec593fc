/*
 * Room DAO for the commandtag table, which links tags to command spec ids: one insert plus lookups
 * in each direction, from tag to ids and from id to distinct tags.
 */
package com.galtavel.commandmanager.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CommandTagDao {
    @Insert
    void insert(CommandDependency commandTag);
    //查找当前tag下的所有命令id
    @Query("SELECT command_spec_id FROM commandtag WHERE tag=:tag")
    List<String> findSpecIdsByTag(String tag);
    //查找当前命令所属的所有tag
    @Query("SELECT DISTINCT tag FROM commandtag WHERE command_spec_id=:id")
    List<String> findTagsBySpecId(String id);
}
