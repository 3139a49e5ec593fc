/*
 * Turns a stream of MviAction into MviResult by routing each action, by runtime class, to a
 * transformer that a subclass registers in connections. The lazy actionProcessor publishes the
 * incoming actions once. connections then fills a ConnectionsBuilder with one ofType-composed
 * stream per class, and those streams are merged. Every action is also logged, and one whose class
 * has no registered processor becomes an IllegalArgumentException error in the merged output.
 */
package com.melvabex.gs.repository.mvi

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import java.util.HashMap

/**
 * 将 MviAction 分发给对应的处理流，并输出 MviResult
 */
abstract class MviProcessor{
    /**
     * 用户的各个指令的分发，首次使用时才创建
     */
    val actionProcessor: ObservableTransformer<MviAction, MviResult> by lazy { mergeActionProcessor() }

    /**
     * 此语句必须存在，否则来自View的用户指令 Intent 没有地方可传入了，所有指令都被拒绝
     * @param connectionsBuilder ConnectionsBuilder 用于将每个指令具体处理过程都丢进来
     */
    abstract fun connections(connectionsBuilder: MviProcessor.ConnectionsBuilder)

    /**
     * 创建一个 ActionProcessor --
     * ActionProcessor 是一个 ObservableTransformer
     */
    private fun mergeActionProcessor(): ObservableTransformer<MviAction, MviResult> {
        // 用户的各种指令都在这里通过链式的方式组合在一起
        return object : ObservableTransformer<MviAction, MviResult> {
            override fun apply(actions: Observable<MviAction>): Observable<MviResult> {
                // publish shares one upstream subscription among every per-class stream and the
                // unmatched branch. Because connections runs inside this selector, it runs again
                // for each subscription to the applied transformer.
                return actions.publish { shared ->
                    val builder = ConnectionsBuilder(shared)
                    // 将每个指令分开来处理
                    connections(builder)
                    // The unmatched branch must use the same builder after connections returns,
                    // since isUnhandled reads the map it filled. An error from that branch
                    // terminates the whole merged result stream.
                    Observable.merge(builder.getProcessors())
                            // 没有注册处理过程的指令转为错误
                            .mergeWith(shared
                                    .doOnNext(ActionLogger)
                                    .filter(ActionFilter(builder))
                                    .flatMap(UnmatchedActionMapper))
                }
            }
        }
    }

    private class ActionFilter(private val builder: ConnectionsBuilder) : Predicate<MviAction> {
        override fun test(action: MviAction): Boolean {
            // True only when the action is an instance of none of the registered classes; with
            // only A registered, a subclass of A goes to A's processor and is dropped here.
            return builder.isUnhandled(action)
        }
    }

    private object ActionLogger : Consumer<MviAction> {
        override fun accept(action: MviAction?) {
            com.quavatro.ingkee.logger.Logger.i("GS_MVI", "MviProcessor.action = $action")
        }
    }

    private object UnmatchedActionMapper : io.reactivex.functions.Function<MviAction, Observable<MviResult>> {
        override fun apply(w: MviAction): Observable<MviResult> {
            return Observable.error(IllegalArgumentException("没有匹配上指令 Action type: $w"))
        }
    }

    /**
     * 按 Action 的具体类型收集各自的处理流
     */
    inner class ConnectionsBuilder(
            private val shared: Observable<MviAction>
    ) {
        private var processors = HashMap<Class<out MviAction>, Observable<out MviResult>>()

        /**
         * 添加一个 Action Processor，以消息的具体类型进行区分，其实就是 ofType() 操作
         */
        fun <I : MviAction, O : MviResult> addProcessor(clazz: Class<I>,
                                                               processor: ObservableTransformer<I, O>): ConnectionsBuilder {
            // Registering the same class twice replaces the earlier stream, so only the last
            // processor for a class is kept. Because ofType also passes subclasses, one action can
            // reach several processors.
            processors[clazz] =
                    shared.ofType(clazz).compose(processor)
            return this
        }

        fun size(): Int {
            return processors.size
        }

        fun getProcessors(): List<Observable<out MviResult>> {
            if (processors.size < 1) {
                Observable.error<MviResult>(Exception("action processor method mergeActionProcessor " +
                        "return null~~"))
            }
            return processors.values.toList()
        }

        /**
         * 该类型的 Action 没有注册处理过程时返回 true
         */
        fun isUnhandled(action: MviAction): Boolean {
            // The lookup matches any registered class the action is an instance of, as ofType does.
            return processors.keys.none { it.isInstance(action) }
        }
    }
}
