// Stand-in under the shrunk name sd.c_2 of RxJava's Observable (the shrunk copy is not served):
// it hands on to the served RxJava 3 Observable. Shrunk members: c = create, g = subscribeOn,
// d = observeOn, a = subscribe. Used by the avatar upload and the album list (common/avatar).
package sd;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class c_2 {
    private final Observable<Object> observable;

    private c_2(Observable<Object> observable) {
        this.observable = observable;
    }

    public static c_2 c(e_2 source) {
        return new c_2(Observable.create(emitter -> source.a(new d(emitter))));
    }

    public c_2 g(h_2 scheduler) {
        return new c_2(observable.subscribeOn(scheduler.scheduler));
    }

    public c_2 d(h_2 scheduler) {
        return new c_2(observable.observeOn(scheduler.scheduler));
    }

    public void a(g_2 observer) {
        observable.subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                observer.b(new td.b_2(disposable));
            }

            @Override
            public void onNext(Object value) {
                observer.onNext(value);
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }
        });
    }
}
