package com.galtavel.commandmanager.dao;

import androidx.annotation.h0;
import androidx.room.a_2;
import androidx.room.h_2;
import androidx.room.k_2;
import androidx.room.q;

/**
 * 命令依赖实体类
 */
@h_2(indices = {@q(value = "command_spec_id"), @q(value = "prerequisite_id")},
        primaryKeys = {"command_spec_id", "prerequisite_id"},
        foreignKeys = {@k_2(entity = CommandSpec.class, parentColumns = "id", childColumns = "command_spec_id", onDelete = k_2.CASCADE, onUpdate = k_2.CASCADE),
                @k_2(entity = CommandSpec.class, parentColumns = "id", childColumns = "prerequisite_id", onDelete = k_2.CASCADE, onUpdate = k_2.CASCADE)})
public class CommandDependencyEntity {

    // The composite key (command_spec_id, prerequisite_id) allows each edge only once. Deleting or
    // changing either CommandSpec id cascades to this row.
    @h0
    @a_2(name = "command_spec_id")
    public final String commandSpecId;

    @h0
    @a_2(name = "prerequisite_id")
    public final String prerequisiteId;

    // commandSpecId names the waiting command, and prerequisiteId names the command it depends on.
    public CommandDependencyEntity(
            @h0 String commandSpecId,
            @h0 String prerequisiteId) {
        this.commandSpecId = commandSpecId;
        this.prerequisiteId = prerequisiteId;
    }
}
