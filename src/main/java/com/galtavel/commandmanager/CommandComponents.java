/*
 * Builds one observer, one LiveData query and one Rx query over the same manager, and hands them
 * out through getters.
 */
package com.galtavel.commandmanager;

public class CommandComponents {

    final CommandObserver observer;
    final LiveCommandQuery liveQuery;
    final RxCommandQuery rxQuery;

    public CommandComponents(CommandManager manager) {
        observer = new CommandObserver(manager);
        liveQuery = new LiveCommandQuery(manager);
        // Built after liveQuery, so the Rx query wraps that same instance.
        rxQuery = new RxCommandQuery(manager, liveQuery);
    }

    public CommandObserver getObserver() {
        return observer;
    }

    public LiveCommandQuery getLiveQuery() {
        return liveQuery;
    }

    public RxCommandQuery getRxQuery() {
        return rxQuery;
    }
}
