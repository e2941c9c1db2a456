/*
 * create() makes the instance on the first get(); later calls return that same instance under
 * synchronization.
 */
package net.fennora.carman.utils;

/**
 * One lazily made instance.
 */
public abstract class Singleton<T> {
    private T instance;

    protected abstract T create();

    public final synchronized T get() {
        if (instance == null) {
            instance = create();
        }
        return instance;
    }
}
