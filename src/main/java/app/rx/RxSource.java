package app.rx;

import rx.Observable;

/**
 * Something that emits its values as an Rx Observable.
 */
public interface RxSource {
    Observable observe();
}
