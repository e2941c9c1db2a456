/*
 * Vector base class that, on construction, compares getCurrentValue() with the int last stored
 * under getPrefKey(). When they differ, it calls onValueChanged and then stores the current value.
 */
package net.fennora.carman.common.base;

import java.util.Vector;

import app.common.HolderPrefs;

public abstract class PersistedIntVector<E> extends Vector<E> {

    public PersistedIntVector() {
        // Runs from this constructor, so subclass overrides are called before the subclass's own
        // fields are initialized.
        restore();
    }

    private void restore() {
        // If nothing is stored the default is -1, so on a first run any current value other than
        // -1 is reported as a change from -1.
        int prevValue = HolderPrefs.getInt(AppContext.getApplication(), getPrefKey(), -1);
        if (getCurrentValue() != prevValue) {
            onValueChanged(prevValue, getCurrentValue());
            HolderPrefs.putValue(AppContext.getApplication(), getPrefKey(), getCurrentValue());
        }
    }

    public abstract String getPrefKey();

    public abstract int getCurrentValue();

    public abstract void onValueChanged(int prevValue, int currentValue);
}
