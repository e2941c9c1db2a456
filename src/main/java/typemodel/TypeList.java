package typemodel;

import java.util.ArrayList;

public final class TypeList extends ArrayList implements AppStatusProvider {
    public TypeList(int initialCapacity) {
        super(initialCapacity);
    }

    public boolean containsElement(ScreenSize screenSize) {
        return super.contains(screenSize);
    }

    // Lookups only match ScreenSize elements; anything else is reported as absent.
    @Override
    public final boolean contains(Object element) {
        if (!(element instanceof ScreenSize)) {
            return false;
        }
        return containsElement((ScreenSize) element);
    }

    public int baseSize() {
        return super.size();
    }

    public int baseIndexOf(ScreenSize screenSize) {
        return super.indexOf(screenSize);
    }

    public int baseLastIndexOf(ScreenSize screenSize) {
        return super.lastIndexOf(screenSize);
    }

    public boolean baseRemove(ScreenSize screenSize) {
        return super.remove(screenSize);
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof ScreenSize)) {
            return -1;
        }
        return baseIndexOf((ScreenSize) element);
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof ScreenSize)) {
            return -1;
        }
        return baseLastIndexOf((ScreenSize) element);
    }

    @Override
    public final boolean remove(Object element) {
        if (!(element instanceof ScreenSize)) {
            return false;
        }
        return baseRemove((ScreenSize) element);
    }

    @Override
    public final int size() {
        return baseSize();
    }
}
