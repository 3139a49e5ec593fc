package com.galtavel.commandmanager.dao;

import androidx.annotation.h0;
import androidx.room.a_2;
import androidx.room.h_2;
import androidx.room.k_2;
import androidx.room.q;

/**
 * 命令单例实体类
 */
@h_2(indices = {@q(value = "command_spec_id")},
        primaryKeys = {"name", "command_spec_id"},
        foreignKeys = @k_2(entity = CommandSpec.class, parentColumns = "id", childColumns = "command_spec_id", onDelete = k_2.CASCADE, onUpdate = k_2.CASCADE))
public class CommandSingleNameEntity {

    // The key (name, command_spec_id) lets one spec carry several names and one name cover several
    // specs, but each pair only once. Rows are removed or updated with their CommandSpec.
    @h0
    @a_2(name = "name")
    public final String name;

    @h0
    @a_2(name = "command_spec_id")
    public final String commandSpecId;


    public CommandSingleNameEntity(@h0 String name, @h0 String commandSpecId) {
        this.name = name;
        this.commandSpecId = commandSpecId;
    }
}
