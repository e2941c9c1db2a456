/*
 * An ArrayList of type-argument markers that also serves as a TypeArgumentListMarker. The
 * Object-taking lookups contains, indexOf, lastIndexOf and remove are narrowed to
 * TypeArgumentMarker. Any other object, null included, is reported absent (false or -1) without
 * searching, and matching ones are forwarded through the base* helpers to ArrayList. All of these
 * overrides are final.
 */
package typemodel;

import java.util.ArrayList;

public final class TypeList extends ArrayList implements TypeArgumentListMarker {
    /**
     * Capacity is only a sizing hint, and the list starts empty.
     */
    public TypeList(int initialCapacity) {
        super(initialCapacity);
    }

    public boolean containsElement(TypeArgumentMarker argument) {
        return super.contains(argument);
    }

    // Lookups only match TypeArgumentMarker elements; anything else is reported as absent.
    @Override
    public final boolean contains(Object element) {
        if (!(element instanceof TypeArgumentMarker)) {
            return false;
        }
        return containsElement((TypeArgumentMarker) element);
    }

    public int baseSize() {
        return super.size();
    }

    public int baseIndexOf(TypeArgumentMarker argument) {
        return super.indexOf(argument);
    }

    public int baseLastIndexOf(TypeArgumentMarker argument) {
        return super.lastIndexOf(argument);
    }

    /**
     * Removes only the first element equal to the argument.
     */
    public boolean baseRemove(TypeArgumentMarker argument) {
        return super.remove(argument);
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof TypeArgumentMarker)) {
            return -1;
        }
        return baseIndexOf((TypeArgumentMarker) element);
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof TypeArgumentMarker)) {
            return -1;
        }
        return baseLastIndexOf((TypeArgumentMarker) element);
    }

    @Override
    public final boolean remove(Object element) {
        if (!(element instanceof TypeArgumentMarker)) {
            return false;
        }
        return baseRemove((TypeArgumentMarker) element);
    }

    @Override
    public final int size() {
        return baseSize();
    }
}
