/*
 * Wraps AppStatusProvider's listener-based loading in an Observable. Subscribing runs on an io
 * thread: it registers a listener and then starts loading. When the listener fires, the data list
 * is emitted once and the stream completes. Observers receive both on the Android main thread.
 */
package net.fennora.carman.common.avatar;

import java.util.List;

import net.fennora.carman.common.base.AppContext;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class LocalBucketSource implements BucketSource {
    @Override
    public Observable<Object> loadBuckets() {
        Scheduler scheduler = Schedulers.io();
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) {
                AppStatusProvider provider = AppStatusProvider.getInstance(AppContext.getApplication());
                provider.setOnLoadListener(new AppStatusProvider.OnLoadListener() {
                    @Override
                    public void onLoaded(List mDataList) {
                        emitter.onNext(mDataList);
                        emitter.onComplete();
                    }
                });
                // The listener is registered before execute, so a result delivered during execute
                // still reaches the emitter.
                provider.execute(false);
            }
        }).subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
    }
}
