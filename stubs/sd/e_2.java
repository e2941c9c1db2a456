// Stand-in under the shrunk name sd.e_2 of RxJava's ObservableOnSubscribe (a = subscribe): what an
// sd.c_2 runs for each subscriber.
package sd;

public interface e_2 {
    void a(d emitter) throws Exception;
}
