package util.action;

/**
 * A callback taking one value.
 */
public interface Action<T> {
    /**
     * Has a single method, so a lambda can stand in for it.
     */
    void call(T t);
}
