/*
 * Room entity linking a name to a CommandSpec id. The pair is the primary key, so one spec may
 * hold several names and one name may sit on several specs. Deleting the spec removes its rows.
 */
package com.galtavel.commandmanager.dao;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

/**
 * 命令单例实体类
 */
@Entity(tableName = "CommandSingleName", indices = {@Index(value = "command_spec_id")},
        primaryKeys = {"name", "command_spec_id"},
        foreignKeys = @ForeignKey(entity = CommandSpec.class, parentColumns = "id", childColumns = "command_spec_id", onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE))
public class CommandSingleNameEntity {

    @NonNull
    @ColumnInfo(name = "name")
    public final String name;

    @NonNull
    @ColumnInfo(name = "command_spec_id")
    public final String commandSpecId;


    public CommandSingleNameEntity(@NonNull String name, @NonNull String commandSpecId) {
        this.name = name;
        this.commandSpecId = commandSpecId;
    }
}
