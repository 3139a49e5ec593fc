/*
 * Room entity for a (tag, command_spec_id) pair that links a tag string to a CommandSpec row. The
 * composite primary key keeps each pair unique. The foreign key carries deletes and id changes in
 * CommandSpec over to these rows.
 */
package com.galtavel.commandmanager.dao;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

/**
 * joined with {@link CommandSpec}.
 */
@Entity(primaryKeys = {"tag", "command_spec_id"},
        foreignKeys = @ForeignKey(entity = CommandSpec.class,
                        parentColumns = "id",
                        childColumns = "command_spec_id",
                        onDelete = ForeignKey.CASCADE,
                        onUpdate = ForeignKey.CASCADE),
        indices = @Index("command_spec_id")
)
public class CommandDependency {
    @NonNull
    @ColumnInfo(name = "tag")
    public final String tag;
    // Holds a CommandSpec id. It is indexed, so cascades from CommandSpec can find these rows
    // without a full table scan.
    @NonNull
    @ColumnInfo(name = "command_spec_id")
    public final String commandSpecId;


    public CommandDependency(@NonNull String tag, @NonNull String commandSpecId) {
        this.tag = tag;
        this.commandSpecId = commandSpecId;
    }
}
