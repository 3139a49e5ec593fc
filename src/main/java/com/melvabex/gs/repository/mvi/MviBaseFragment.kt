/*
 * Base fragment for an MVI screen. It inflates the subclass's layout and resolves the view model
 * through Koin, using the subclass's first type argument. Once the activity is created, it runs
 * initView and bindData, then renders each state from the view model and records it in viewState.
 * Last, it sends the subclass's intents, merged with intentPublisher, to the view model.
 */
package com.melvabex.gs.repository.mvi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.lang.reflect.ParameterizedType
import kotlin.reflect.KClass
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class MviBaseFragment<VM : MviBaseViewModel<S>, I : MviIntent, S : MviViewState> : Fragment(),
    MviView<I, S> {

    private val viewModel: VM by viewModel(clazz = viewModelClass())

    private val disposables: CompositeDisposable = CompositeDisposable()
    protected val intentPublisher: PublishSubject<MviIntent> = PublishSubject.create()

    /**
     * Holds the last emitted state; reading it before the first emission throws.
     */
    lateinit var viewState: S

    // The view model type is the first type argument of the concrete subclass.
    @Suppress("UNCHECKED_CAST")
    private fun viewModelClass(): KClass<VM> {
        // genericSuperclass is the direct superclass, so the concrete fragment must extend this
        // class directly with concrete type arguments.
        val vmClass: Class<VM> =
            (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<VM>
        return vmClass.kotlin
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(layout(),container,false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear keeps the container reusable when the view is recreated.
        this.disposables.clear()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        bindData()
        disposables.add(
            viewModel.states
                .doOnNext {
                    com.quavatro.ingkee.logger.Logger.i("GS_MVI", "render.state = $it")
                    viewState = it
                }
                .doOnError { com.quavatro.ingkee.logger.Logger.e("GS_MVI", "render.error = $it") }
                .subscribe(this::render)
        )
        // When intents() is null, only intents pushed through intentPublisher reach the view
        // model.
        if(intents() == null){
            viewModel.bindIntents(intentPublisher)
        }else{
            viewModel.bindIntents(
                Observable.merge<MviIntent>(intents()!!, intentPublisher)
            )
        }
    }

    abstract fun layout(): Int

    abstract fun initView()

    abstract fun bindData()
}
