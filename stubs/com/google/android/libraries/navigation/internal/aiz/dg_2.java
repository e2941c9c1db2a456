// The Navigation SDK's protobuf-lite runtime under its minified names (not served): a thin name over the
// served protobuf-javalite's message parser.
package com.google.android.libraries.navigation.internal.aiz;

import com.google.protobuf.Parser;

@SuppressWarnings("rawtypes")
public interface dg_2 extends Parser {
}
