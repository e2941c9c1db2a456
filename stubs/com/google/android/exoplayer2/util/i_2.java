// Stand-in for a helper of the shrunk build under ExoPlayer 2's util package: the served
// exoplayer-common (2.19.1) holds no such class. app.common.SystemNotifyManager2 calls a() with no
// argument and uses no result before it creates its channel; nothing tells of another effect.
package com.google.android.exoplayer2.util;

public final class i_2 {
    private i_2() {
    }

    public static void a() {
    }
}
