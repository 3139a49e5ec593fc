/*
 * Base activity for MVI screens. It gets its view model from Koin, using the type named in the
 * subclass's generic arguments. It then builds the screen, renders each new state object and feeds
 * intents back to the view model. Subclasses supply layout(), initView(), bindData() and render().
 * The state subscription lives until onDestroy.
 */
package com.melvabex.gs.repository.mvi

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.quavatro.ingkee.logger.Logger
import com.melvabex.gsbasecomponent.statusbar.StatusBarUtils
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.lang.reflect.ParameterizedType
import kotlin.reflect.KClass
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class MviBaseActivity<VM : MviBaseViewModel<S>, I : MviIntent, S : MviViewState> :
    AppCompatActivity(),
    MviView<I, S> {

    /**
     * Resolved lazily on first access, with the class read by viewModelClass().
     */
    protected val viewModel: VM by viewModel(clazz = viewModelClass())
    protected val intentPublisher: PublishSubject<MviIntent> = PublishSubject.create()

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setStatusBarTranslucent(window, true)
        setContentView(layout())
        initView()
        bindData()
        // The state subscription is made before bindIntents, so it is already in place when
        // intents start flowing.
        disposables.add(
            viewModel.states
                // a result that leaves the state as it was (the same object) renders nothing again
                .distinctUntilChanged { old, new -> old === new }
                .doOnNext {
                    Logger.i("GS_MVI", "render.state = $it")
                    viewState = it
                }
                .doOnError {
                    Logger.e("GS_MVI", "render.error = $it")
                }
                .subscribe(::render)
        )

        // With no intents() stream, only events sent through intentPublisher reach the view model.
        if (intents() == null) {
            viewModel.bindIntents(intentPublisher)
        } else {
            viewModel.bindIntents(
                Observable.merge(intents(), intentPublisher)
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    /**
     * 从泛型父类中取出 VM 的类型
     */
    @Suppress("UNCHECKED_CAST")
    private fun viewModelClass(): KClass<VM> {
        // Needs the subclass to extend this class directly with concrete arguments; e.g.
        // FooActivity : MviBaseActivity<FooVM, FooIntent, FooState>() yields FooVM::class,
        // otherwise the cast fails.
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
