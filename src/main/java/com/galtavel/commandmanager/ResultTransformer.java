package com.galtavel.commandmanager;

import androidx.work.ListenableWorker;

import com.galtavel.commandmanager.dao.CommandSpec;

import io.reactivex.i0;
import io.reactivex.o0;
import io.reactivex.p0;

/**
 * Maps the command's Single into the worker result by applying ResultComposer to the single
 * emitted CommandResult.
 */
class ResultTransformer implements p0<CommandResult, ListenableWorker.a_2> {
    final CommandSpec commandSpec;
    final GaiaCommandRxWorker worker;

    ResultTransformer(GaiaCommandRxWorker worker, CommandSpec commandSpec) {
        this.worker = worker;
        this.commandSpec = commandSpec;
    }

    @Override
    public o0<ListenableWorker.a_2> a(i0<CommandResult> upstream) {
        return
                upstream
                        .i(new ResultComposer(this));
    }

}
