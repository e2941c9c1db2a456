// Stand-in under the shrunk name td.b_2 of RxJava's Disposable: holds the served RxJava 3 one.
package td;

import io.reactivex.rxjava3.disposables.Disposable;

public class b_2 {
    private final Disposable disposable;

    public b_2(Disposable disposable) {
        this.disposable = disposable;
    }
}
