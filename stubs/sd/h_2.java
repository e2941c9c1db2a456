// Stand-in under the shrunk name sd.h_2 of RxJava's Scheduler: holds the served RxJava 3 scheduler.
package sd;

import io.reactivex.rxjava3.core.Scheduler;

public class h_2 {
    final Scheduler scheduler;

    public h_2(Scheduler scheduler) {
        this.scheduler = scheduler;
    }
}
