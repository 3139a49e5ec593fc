package com.galtavel.commandmanager;

import androidx.annotation.h0;

import android.arch.convert.g_2;

import io.reactivex.i0;

import java.util.List;

/**
 * Rx forms of the LiveCommandQuery results. Each method starts a new LiveData query and passes it
 * to g_2, with one g_2 method per stream type.
 */
public class RxCommandQuery extends CommandComponent {

    LiveCommandQuery liveQuery;

    public RxCommandQuery(CommandManager manager, LiveCommandQuery liveQuery) {
        super(manager);

        this.liveQuery = liveQuery;
    }

    @h0
    public io.reactivex.a_2 completableByName(@h0 String name) {
        // Every call creates its own LiveData query, so two calls with the same name do not share
        // a source.
        return g_2.a(liveQuery.findLiveCommandsByName(name));
    }

    @h0
    public io.reactivex.j_2<List<CommandInfo>> flowableByName(@h0 String name) {
        return g_2.c(liveQuery.findLiveCommandsByName(name));
    }
    @h0
    public io.reactivex.q<List<CommandInfo>> maybeByName(@h0 String name) {
        return g_2.d(liveQuery.findLiveCommandsByName(name));
    }
    @h0
    public io.reactivex.z<List<CommandInfo>> observableByName(@h0 String name) {
        return g_2.e(liveQuery.findLiveCommandsByName(name));
    }
    @h0
    public i0<List<CommandInfo>> singleByName(@h0 String name) {
        return g_2.f(liveQuery.findLiveCommandsByName(name));
    }

    /**
     * The tag variants mirror the name variants one for one. They use the same g_2 method for each
     * stream type and differ only in the query.
     */
    @h0
    public io.reactivex.a_2 completableByTag(@h0 String tag) {
        return g_2.a(liveQuery.findLiveCommandsByTag(tag));
    }

    @h0
    public io.reactivex.j_2<List<CommandInfo>> flowableByTag(@h0 String tag) {
        return g_2.c(liveQuery.findLiveCommandsByTag(tag));
    }
    @h0
    public io.reactivex.q<List<CommandInfo>> maybeByTag(@h0 String tag) {
        return g_2.d(liveQuery.findLiveCommandsByTag(tag));
    }
    @h0
    public io.reactivex.z<List<CommandInfo>> observableByTag(@h0 String tag) {
        return g_2.e(liveQuery.findLiveCommandsByTag(tag));
    }
    @h0
    public i0<List<CommandInfo>> singleByTag(@h0 String tag) {
        return g_2.f(liveQuery.findLiveCommandsByTag(tag));
    }
}
