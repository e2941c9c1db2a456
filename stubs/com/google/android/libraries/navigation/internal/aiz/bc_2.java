// The Navigation SDK's protobuf-lite runtime under its minified names (not served): a thin name over the
// served protobuf-javalite's parser that parses into a message's default instance.
package com.google.android.libraries.navigation.internal.aiz;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

@SuppressWarnings("rawtypes")
public final class bc_2 extends AbstractParser implements dg_2 {
    private final Parser parser;

    public bc_2(final bi_2 defaultInstance) {
        parser = bi_2.parser(defaultInstance);
    }

    @Override
    public Object parsePartialFrom(final CodedInputStream input, final ExtensionRegistryLite registry)
            throws InvalidProtocolBufferException {
        return parser.parsePartialFrom(input, registry);
    }
}
