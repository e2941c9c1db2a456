// The Navigation SDK's protobuf-lite runtime under its minified names (not served): a thin name over the
// served protobuf-javalite's message-or-builder interface.
package com.google.android.libraries.navigation.internal.aiz;

import com.google.protobuf.MessageLiteOrBuilder;

public interface cz extends MessageLiteOrBuilder {
}
