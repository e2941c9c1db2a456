package net.fennora.custom.home.palace_grid;

/** A grid item's life: created once its view exists, destroyed with it. */
public interface GridItemLifecycle {
    void onCreate();

    void onDestroy();
}
