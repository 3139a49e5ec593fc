/*
 * Captures a built command's spec, its id and its tags from a Command.Builder, so the insert task
 * can write the spec row, its tag rows and its name row together for one entry.
 */
package com.galtavel.commandmanager;

import androidx.annotation.NonNull;

import com.galtavel.commandmanager.dao.CommandSpec;

import java.util.Set;

class CommandEntry {
    @NonNull
    private String workId;
    @NonNull
    private CommandSpec record;
    @NonNull
    private Set<String> tags;

    public CommandEntry(Command.Builder builder) {
        this.workId = builder.spec.id;
        this.record = builder.spec;
        this.tags = builder.tags;
    }


    @NonNull
    public CommandSpec getRecord() {
        return record;
    }

    @NonNull
    public String getWorkId() {
        return workId;
    }

    @NonNull
    public Set<String> getTags() {
        return tags;
    }
}
