/*
 * Builds an insertion-ordered set of identifiers once, during class initialization. Each entry of
 * l_2.NUMBER_TYPES is mapped through o_2.c, then o_2.a_2's h, j and s names are appended, and each
 * name becomes an identifier through b_2.d's c method. Both getters return the same shared set
 * object.
 */
package support;

import support.l_2;
import support.o_2;
import app.collections.r_2;
import fh.b_2;
import fh.c_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class NumberTypes {

    public static final NumberTypes INSTANCE = new NumberTypes();

    private static final Set typeIdSet;

    private NumberTypes() {
    }

    public final Set getTypeIds() {
        return typeIdSet;
    }

    public final Set typeIds() {
        return typeIdSet;
    }

    static {
        Iterable numberTypes = l_2.NUMBER_TYPES;
        ArrayList arrayList = new ArrayList(r_2.w(numberTypes, 10));
        for (l_2 type : (Iterable<l_2>) numberTypes) {
            arrayList.add(o_2.c(type));
        }
        Iterable names = (Iterable) r_2.z0((Collection) r_2.z0((Collection) r_2.z0(arrayList, o_2.a_2.h.m()), o_2.a_2.j.m()), o_2.a_2.s.m());
        // LinkedHashSet keeps the list order and drops duplicate identifiers.
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        b_2.a_2 factory = b_2.d;
        for (c_2 name : (Iterable<c_2>) names) {
            linkedHashSet.add(factory.c(name));
        }
        typeIdSet = linkedHashSet;
    }
}
