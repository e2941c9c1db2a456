// The Navigation SDK's protobuf-lite runtime under its minified names (not served): a thin name over the
// served protobuf-javalite's list of longs (a repeated int64 field).
package com.google.android.libraries.navigation.internal.aiz;

import com.google.protobuf.Internal;

public interface bt extends Internal.LongList {
}
