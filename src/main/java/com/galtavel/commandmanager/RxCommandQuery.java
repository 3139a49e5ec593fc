package com.galtavel.commandmanager;

import androidx.annotation.NonNull;

import android.arch.convert.LiveDataReactiveStreams;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

/**
 * Rx forms of the LiveCommandQuery results. Each method starts a new LiveData query and passes it
 * to LiveDataReactiveStreams, with one method per stream type.
 */
public class RxCommandQuery extends CommandComponent {

    LiveCommandQuery liveQuery;

    public RxCommandQuery(CommandManager manager, LiveCommandQuery liveQuery) {
        super(manager);

        this.liveQuery = liveQuery;
    }

    @NonNull
    public Completable completableByName(@NonNull String name) {
        // Every call creates its own LiveData query, so two calls with the same name do not share
        // a source.
        return LiveDataReactiveStreams.toCompletable(liveQuery.findLiveCommandsByName(name));
    }

    @NonNull
    public Flowable<List<CommandInfo>> flowableByName(@NonNull String name) {
        return LiveDataReactiveStreams.toFlowable(liveQuery.findLiveCommandsByName(name));
    }
    @NonNull
    public Maybe<List<CommandInfo>> maybeByName(@NonNull String name) {
        return LiveDataReactiveStreams.toMaybe(liveQuery.findLiveCommandsByName(name));
    }
    @NonNull
    public Observable<List<CommandInfo>> observableByName(@NonNull String name) {
        return LiveDataReactiveStreams.toObservable(liveQuery.findLiveCommandsByName(name));
    }
    @NonNull
    public Single<List<CommandInfo>> singleByName(@NonNull String name) {
        return LiveDataReactiveStreams.toSingle(liveQuery.findLiveCommandsByName(name));
    }

    /**
     * The tag variants mirror the name variants one for one. They use the same
     * LiveDataReactiveStreams method for each stream type and differ only in the query.
     */
    @NonNull
    public Completable completableByTag(@NonNull String tag) {
        return LiveDataReactiveStreams.toCompletable(liveQuery.findLiveCommandsByTag(tag));
    }

    @NonNull
    public Flowable<List<CommandInfo>> flowableByTag(@NonNull String tag) {
        return LiveDataReactiveStreams.toFlowable(liveQuery.findLiveCommandsByTag(tag));
    }
    @NonNull
    public Maybe<List<CommandInfo>> maybeByTag(@NonNull String tag) {
        return LiveDataReactiveStreams.toMaybe(liveQuery.findLiveCommandsByTag(tag));
    }
    @NonNull
    public Observable<List<CommandInfo>> observableByTag(@NonNull String tag) {
        return LiveDataReactiveStreams.toObservable(liveQuery.findLiveCommandsByTag(tag));
    }
    @NonNull
    public Single<List<CommandInfo>> singleByTag(@NonNull String tag) {
        return LiveDataReactiveStreams.toSingle(liveQuery.findLiveCommandsByTag(tag));
    }
}
