/*
 * Room access to the single-name table: insert a name for a spec, and check whether a spec has no
 * name.
 */
package com.galtavel.commandmanager.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Dao
public interface CommandSingleNameDao {


    @Insert
    void insert(CommandSingleNameEntity singleName);

    @Query("SELECT COUNT(*)=0 FROM CommandSingleName WHERE command_spec_id =:id")
    boolean hasNoSingleName(String id);
}
