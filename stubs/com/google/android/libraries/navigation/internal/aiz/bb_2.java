// The Navigation SDK's protobuf-lite runtime under its minified names (not served): a thin name over the
// served protobuf-javalite's message builder.
package com.google.android.libraries.navigation.internal.aiz;

import com.google.protobuf.GeneratedMessageLite;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class bb_2 extends GeneratedMessageLite.Builder {
    protected bb_2(final bi_2 defaultInstance) {
        super(defaultInstance);
    }
}
