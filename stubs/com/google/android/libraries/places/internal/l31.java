// Stand-in for a minified interface of the Places SDK (not served): a request that can be
// cancelled; a() hands out its cancellation token.
package com.google.android.libraries.places.internal;

import tasks.CancellationToken;

public interface l31 {
    CancellationToken a();
}
