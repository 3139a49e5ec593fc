/*
 * Room entity for one dependency edge between two CommandSpec rows. The pair is the primary key,
 * so each edge is stored once. Both columns are indexed for lookups in either direction, and
 * deleting either spec, or changing its id, cascades to its edges.
 */
package com.galtavel.commandmanager.dao;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

/**
 * 命令依赖实体类
 */
@Entity(indices = {@Index(value = "command_spec_id"), @Index(value = "prerequisite_id")},
        primaryKeys = {"command_spec_id", "prerequisite_id"},
        foreignKeys = {@ForeignKey(entity = CommandSpec.class, parentColumns = "id", childColumns = "command_spec_id", onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE),
                @ForeignKey(entity = CommandSpec.class, parentColumns = "id", childColumns = "prerequisite_id", onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE)})
public class CommandDependencyEntity {

    @NonNull
    @ColumnInfo(name = "command_spec_id")
    public final String commandSpecId;

    @NonNull
    @ColumnInfo(name = "prerequisite_id")
    public final String prerequisiteId;

    // The fields are final and set only here, so an edge never changes in place; Room builds rows
    // through this constructor.
    public CommandDependencyEntity(
            @NonNull String commandSpecId,
            @NonNull String prerequisiteId) {
        this.commandSpecId = commandSpecId;
        this.prerequisiteId = prerequisiteId;
    }
}
