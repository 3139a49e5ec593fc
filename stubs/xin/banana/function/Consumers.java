package xin.banana.function;

/**
 * Stand-in for the xin.banana.function backport (not served): the default-method body of
 * Consumer.andThen.
 */
public final class Consumers {
    private Consumers() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Consumer andThen(Consumer first, Consumer next) {
        return new Consumer() {
            @Override
            public void accept(Object t) {
                first.accept(t);
                next.accept(t);
            }

            @Override
            public Consumer andThen(Consumer after) {
                return Consumers.andThen(this, after);
            }
        };
    }
}
