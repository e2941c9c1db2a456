// Stand-in for the Mapbox Navigation SDK: the callback of its asynchronous calls.
package consumer;

public interface NavigationConsumer<T> {
    void accept(T value);
}
