package com.galtavel.commandmanager;

import androidx.annotation.NonNull;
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
            @NonNull LiveData<In> source,
            @NonNull androidx.arch.core.util.Function<In, Out> mappingMethod,
            @NonNull TaskExecutor taskExecutor) {

        // There is one lock per transform. All tasks for this source share it, so the mapping and
        // the last-value comparison run one at a time.
        Object lock = new Object();
        androidx.lifecycle.MediatorLiveData<Out> mediator = new androidx.lifecycle.MediatorLiveData<>();
        // Each source change is mapped on the background executor, not on the thread that
        // delivered it.
        mediator.addSource(source, new TransformObserver<>(taskExecutor, lock, mappingMethod, mediator));
        return mediator;
    }

}
