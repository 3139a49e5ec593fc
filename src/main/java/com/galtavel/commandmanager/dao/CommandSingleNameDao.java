package com.galtavel.commandmanager.dao;

import androidx.room.b;
import androidx.room.r;
import androidx.room.y;

@b
public interface CommandSingleNameDao {


    @r
    void insert(CommandSingleNameEntity singleName);

    /**
     * True when the spec has no name rows, including for an id that matches no spec.
     */
    @y("SELECT COUNT(*)=0 FROM CommandSingleName WHERE command_spec_id =:id")
    boolean hasNoSingleName(String id);
}
