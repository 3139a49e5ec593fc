/*
 * Dialog fragment counterpart of the MVI base activity. It inflates layout() as its view, and once
 * the activity exists it runs initView() and bindData(). It then renders every state the view
 * model emits and binds intents from intents() and intentPublisher. Unlike the activity it keeps
 * repeated states and has no error logging. Its subscriptions are cleared when the view is
 * destroyed.
 */
package com.melvabex.gs.repository.mvi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.quavatro.ingkee.logger.Logger
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.lang.reflect.ParameterizedType
import kotlin.reflect.KClass
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class MviBaseDialogFragment<VM : MviBaseViewModel<S>, I : MviIntent, S : MviViewState> :
    DialogFragment(),
    MviView<I, S> {

    private val viewModel: VM by viewModel(clazz = viewModelClass())
    protected val intentPublisher: PublishSubject<MviIntent> = PublishSubject.create()

    private val disposables = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layout(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() rather than dispose() leaves the container usable, so onActivityCreated can add
        // a new subscription when the view is created again.
        disposables.clear()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        bindData()
        disposables.add(
            viewModel.states
                .doOnNext {
                    Logger.i("GS_MVI", "render.state = $it")
                    viewState = it
                }
                .subscribe(::render)
        )

        if (intents() == null) {
            viewModel.bindIntents(intentPublisher)
        } else {
            viewModel.bindIntents(
                Observable.merge(intents(), intentPublisher)
            )
        }
    }

    /**
     * 从泛型父类中取出 VM 的类型
     */
    @Suppress("UNCHECKED_CAST")
    private fun viewModelClass(): KClass<VM> {
        return (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0].let {
            (it as Class<VM>).kotlin
        }
    }

    abstract fun initView()

    abstract fun bindData()

    abstract fun layout(): Int

    /**
     * 最近一次收到的 state
     */
    lateinit var viewState: S
}
