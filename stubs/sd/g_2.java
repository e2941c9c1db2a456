// Stand-in under the shrunk name sd.g_2 of RxJava's Observer (b = onSubscribe).
package sd;

public interface g_2 {
    void b(td.b_2 disposable);

    void onNext(Object value);

    void onError(Throwable e);

    void onComplete();
}
