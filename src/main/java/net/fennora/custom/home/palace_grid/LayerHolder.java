package net.fennora.custom.home.palace_grid;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * What a grid item asks of the grid that holds it: open a layer, and move or remove grid items.
 */
public interface LayerHolder {
    void addLayer(@NonNull Class<?> clazz, @Nullable Bundle extrasBundle);

    void replaceLayer(@NonNull Class<?> clazz, @Nullable Bundle extrasBundle);

    void replaceAllLayer(@NonNull Class<?> clazz, @Nullable Bundle extrasBundle);

    void movePalaceGrid(int fromPosition, int toPosition);

    void removePalaceGrid(@NonNull String key);
}
