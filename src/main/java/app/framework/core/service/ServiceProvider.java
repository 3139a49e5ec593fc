package app.framework.core.service;

/**
 * Hands out the implementation of a service when it is looked up.
 */
public interface ServiceProvider<T> {

    T getImpl();

    /**
     * Wraps a provider so that it is asked once, on the first lookup, and its answer is kept.
     */
    static <T> ServiceProvider<T> of(ServiceProvider<T> provider) {
        return new ServiceProvider<T>() {
            private T impl;

            @Override
            public synchronized T getImpl() {
                if (impl == null) {
                    impl = provider.getImpl();
                }
                return impl;
            }
        };
    }
}
