/*
 * Turns intents into view states: intents enter one shared subject, pass the filter, map to
 * actions, run through the injected processor and are folded by the subclass reducer from its
 * default state. Subclasses supply the reducer, the default state and the intent-to-action
 * mapping.
 */
package com.melvabex.gs.repository.mvi

import androidx.lifecycle.ViewModel
import com.quavatro.ingkee.logger.Logger
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject
import org.koin.java.KoinJavaComponent

abstract class MviBaseViewModel<S : MviViewState> : ViewModel(), MviViewModel<MviIntent, S> {

    /**
     * Every source bound through bindIntents feeds this one subject, so intents from several
     * sources merge into the single states pipeline.
     */
    private val intentsSubject:PublishSubject<MviIntent> = PublishSubject.create()
    /**
     * Built on the first states read. Intents pushed into the PublishSubject before that reach
     * no subscriber and are dropped, so read states before bindIntents().
     */
    private val statesObservable: Observable<S> by lazy {
        compose(intentsSubject)
    }
    private val disposables by lazy {
        CompositeDisposable()
    }

    @Suppress("UNCHECKED_CAST")
    protected fun initFilterClass(): Class<MviIntent> {
        return EmptyIntent.javaClass as Class<MviIntent>
    }

    abstract fun reducer(): BiFunction<S, MviResult, S>

    abstract fun actionFromIntent(intent: MviIntent): MviAction?

    abstract fun reducerDefault():S

    // Lets only the first intent of the filter class through; all other intents pass unchanged.
    private val intentFilter: ObservableTransformer<MviIntent, MviIntent>
        get() = ObservableTransformer { intents ->
            intents.publish { shared ->
                Observable.merge(

                    shared.ofType(initFilterClass()).take(1),

                    shared.notOfType(initFilterClass())
                )
            }

        }
    /**
     * Resolved by Koin on first use, which is when the states pipeline is built.
     */
    private val processor:MviProcessor by KoinJavaComponent.inject(MviProcessor::class.java)


    /**
     * Each call adds a subscription that stays alive until onCleared.
     */
    override fun bindIntents(intents: Observable<MviIntent>) {
        disposables.add(intents.subscribe (
                {intentsSubject.onNext(it)}
        ))
    }

    override val states: Observable<S>
        get() = statesObservable

    override fun onCleared() {
        super.onCleared()
        // Once disposed, the container also disposes any source added to it later, so bindIntents
        // after onCleared forwards nothing.
        disposables.dispose()
    }

    /**
     * scan first emits reducerDefault(), then one state per result. replay(1) with autoConnect(0)
     * connects at once, so the fold runs only once for all observers and each later subscriber
     * gets the latest state.
     */
    protected fun compose(intentsSubject: PublishSubject<MviIntent>): Observable<S> {
        return intentsSubject
                .compose(intentFilter)
                .doOnNext { Logger.i("GS_MVI", "intent = $it") }
                // An intent that maps to no action is dropped.
                .flatMap { actionFromIntent(it)?.let { action -> Observable.just(action) } ?: Observable.empty() }
                .doOnNext { Logger.i("GS_MVI", "action = $it") }
                .compose(processor.actionProcessor)
                .doOnNext { Logger.i("GS_MVI", "result = $it") }
                .scan(this.reducerDefault(), this.reducer())
                .share()
                .replay(1)
                .autoConnect(0)
    }
}
