/*
 * TypeArgumentProvider that also reports an integer type index.
 */
package app.reflect;

import structure.TypeArgumentProvider;

public interface TypeIndexed extends TypeArgumentProvider {
    int getTypeIndex();
}
