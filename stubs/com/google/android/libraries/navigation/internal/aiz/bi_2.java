// The Navigation SDK's protobuf-lite runtime under its minified names (not served): a thin name over the
// served protobuf-javalite. bi_2 is its generated message; bq(method, arg) answers the runtime's
// dynamicMethod, numbered from 1 in the runtime's order, and y registers the default instance.
package com.google.android.libraries.navigation.internal.aiz;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.Parser;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class bi_2 extends GeneratedMessageLite {
    public abstract Object bq(int method, Object arg);

    @Override
    protected final Object dynamicMethod(final MethodToInvoke method, final Object arg0, final Object arg1) {
        final Object result = bq(method.ordinal() + 1, arg0);
        // The message's info comes back as dk_2; the runtime reads its own form of it.
        return result instanceof dk_2 ? newMessageInfo(((dk_2) result).defaultInstance, ((dk_2) result).info,
                ((dk_2) result).objects) : result;
    }

    public static void y(final Class type, final bi_2 defaultInstance) {
        registerDefaultInstance(type, defaultInstance);
    }

    static Parser parser(final bi_2 defaultInstance) {
        return new DefaultInstanceBasedParser(defaultInstance);
    }

    static Internal.LongList emptyLongs() {
        return emptyLongList();
    }
}
