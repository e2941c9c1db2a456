// Stand-in under the shrunk name fe.a_2 of RxJava's Schedulers (a = io): the served RxJava 3 I/O
// scheduler.
package fe;

import io.reactivex.rxjava3.schedulers.Schedulers;

import sd.h_2;

public final class a_2 {
    private a_2() {
    }

    public static h_2 a() {
        return new h_2(Schedulers.io());
    }
}
