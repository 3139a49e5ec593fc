package com.galtavel.commandmanager;

import androidx.annotation.h0;
import androidx.lifecycle.LiveData;

/**
 *
 * Helper methods for {@link LiveData} transformations.
 * <p>
 *
 */
public class LiveDataTransforms {

    private LiveDataTransforms() {
        // cannot be instantiated
    }

    /**
     *
     * @param source A {@link LiveData} to observe.
     * @param mappingMethod A method to apply to the input {@link LiveData}
     * @param taskExecutor A {@link TaskExecutor} on which {@code mappingMethod} is applied
     * @param <In> The {@code class} of the source {@link LiveData}
     * @param <Out> The {@code class} of the destination {@link LiveData}
     * @return The transformed {@link LiveData}
     */
    public static <In, Out> LiveData<Out> transform(
            @h0 LiveData<In> source,
            @h0 d.a.a.d.a_2<In, Out> mappingMethod,
            @h0 TaskExecutor taskExecutor) {

        // There is one lock per transform. All tasks for this source share it, so the mapping and
        // the last-value comparison run one at a time.
        Object lock = new Object();
        androidx.lifecycle.t<Out> mediator = new androidx.lifecycle.t<>();
        // Each source change is mapped on the background executor, not on the thread that
        // delivered it.
        mediator.a(source, new TransformObserver<>(taskExecutor, lock, mappingMethod, mediator));
        return mediator;
    }

}
