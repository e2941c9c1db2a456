// Stand-in under the shrunk name qd.b_2 of RxAndroid's AndroidSchedulers (b = mainThread; RxAndroid
// for RxJava 3 is not in the build): a served RxJava 3 scheduler that runs on the main looper.
package qd;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class b_2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private b_2() {
    }

    public static Scheduler b() {
        return Schedulers.from(MAIN::post);
    }
}
