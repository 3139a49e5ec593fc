/*
 * Serves as the map function applied by ResultTransformer. It reaches the worker's logger,
 * handleCommandResult and the spec through the transformer that created it.
 */
package com.galtavel.commandmanager;

import androidx.work.ListenableWorker;

class ResultComposer implements io.reactivex.functions.Function<CommandResult, ListenableWorker.Result> {
    private static final String TAG = "GaiaCommandManager";

    /**
     * Supplies both the worker and the spec to use for this run.
     */
    final ResultTransformer transformer;

    ResultComposer(ResultTransformer transformer) {
        this.transformer = transformer;
    }

    /**
     * Persists the command's outcome through handleCommandResult. The worker result is always
     * Result.success(), whatever that outcome was.
     */
    @Override
    public ListenableWorker.Result apply(CommandResult gaiaResult) {
        transformer.worker.logger.log(TAG, "CommandRxWorker 指令 " + transformer.commandSpec.commandClassName +
                " exe rx command compose result "+gaiaResult);
        transformer.worker.handleCommandResult(gaiaResult, transformer.commandSpec);
        return ListenableWorker.Result.success();
    }
}
