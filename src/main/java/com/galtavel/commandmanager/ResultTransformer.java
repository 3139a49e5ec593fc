/*
 * Turns the Rx worker's Single of CommandResult into a Single of Result by mapping through a
 * ResultComposer. GaiaCommandRxWorker creates one per run with its spec.
 */
package com.galtavel.commandmanager;

import androidx.work.ListenableWorker;

import com.galtavel.commandmanager.dao.CommandSpec;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;

class ResultTransformer implements SingleTransformer<CommandResult, ListenableWorker.Result> {
    final CommandSpec commandSpec;
    final GaiaCommandRxWorker worker;

    ResultTransformer(GaiaCommandRxWorker worker, CommandSpec commandSpec) {
        this.worker = worker;
        this.commandSpec = commandSpec;
    }

    @Override
    public SingleSource<ListenableWorker.Result> apply(Single<CommandResult> upstream) {
        // map applies ResultComposer to the single success value. An upstream error passes to the
        // subscriber unchanged.
        return
                upstream
                        .map(new ResultComposer(this));
    }

}
