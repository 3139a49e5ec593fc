package xin.banana.function;

/**
 * Stand-in for the xin.banana.function backport of java.util.function (not served): its Consumer,
 * which here is the platform's one, so these consumers go wherever a java.util.function.Consumer does.
 */
public interface Consumer<T> extends java.util.function.Consumer<T> {
    Consumer<T> andThen(Consumer<? super T> next);
}
