// Stand-in under the shrunk name sd.d of RxJava's ObservableEmitter (the shrunk copy is not served):
// it hands on to the served RxJava 3 emitter.
package sd;

import io.reactivex.rxjava3.core.ObservableEmitter;

public class d {
    private final ObservableEmitter<Object> emitter;

    d(ObservableEmitter<Object> emitter) {
        this.emitter = emitter;
    }

    public void onNext(Object value) {
        emitter.onNext(value);
    }

    public void onError(Throwable e) {
        emitter.onError(e);
    }

    public void onComplete() {
        emitter.onComplete();
    }

    public boolean isDisposed() {
        return emitter.isDisposed();
    }
}
