// Stand-in for Mapbox's bindgen Expected (not served here): a value or an error.
package com.mapbox.bindgen;

/**
 * Either a value or an error, as an asynchronous API answers.
 */
public final class Expected<E, V> {
    public interface Transformer<T, R> {
        R invoke(T input);
    }

    public interface Action<T> {
        void run(T input);
    }

    private final E error;
    private final V value;

    private Expected(E error, V value) {
        this.error = error;
        this.value = value;
    }

    public static <E, V> Expected<E, V> success(V value) {
        return new Expected<>(null, value);
    }

    public static <E, V> Expected<E, V> failure(E error) {
        return new Expected<>(error, null);
    }

    public boolean isValue() {
        return error == null;
    }

    public boolean isError() {
        return error != null;
    }

    public V getValue() {
        return value;
    }

    public E getError() {
        return error;
    }

    public <R> R fold(Transformer<E, R> onError, Transformer<V, R> onValue) {
        return isError() ? onError.invoke(error) : onValue.invoke(value);
    }

    public Expected<E, V> onValue(Action<V> action) {
        if (isValue()) action.run(value);
        return this;
    }
}
