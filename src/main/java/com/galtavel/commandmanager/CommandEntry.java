package com.galtavel.commandmanager;

import androidx.annotation.h0;

import com.galtavel.commandmanager.dao.CommandSpec;

import java.util.Set;

class CommandEntry {
    @h0
    private String workId;
    @h0
    private CommandSpec record;
    @h0
    private Set<String> tags;

    /**
     * The builder's spec and tag set are held by reference, not copied. State changes made during
     * insertion land on the builder's spec.
     */
    public CommandEntry(Command.Builder builder) {
        this.workId = builder.spec.id;
        this.record = builder.spec;
        this.tags = builder.tags;
    }


    @h0
    public CommandSpec getRecord() {
        return record;
    }

    @h0
    public String getWorkId() {
        return workId;
    }

    @h0
    public Set<String> getTags() {
        return tags;
    }
}
