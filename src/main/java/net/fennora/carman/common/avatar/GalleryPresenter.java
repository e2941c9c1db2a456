package net.fennora.carman.common.avatar;

import java.util.List;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public class GalleryPresenter {
    protected BucketSource source;
    private GalleryView view;


    /**
     * The source is fixed to local storage; the field is protected so a subclass can replace it.
     */
    public GalleryPresenter(GalleryView view) {
        this.view = view;
        //data source location
        source = new LocalBucketSource();
    }

    public void load() {

        // Only onNext acts. Errors are ignored, so a failed load leaves the grid unchanged.
        source.loadBuckets().subscribe(new Observer<Object>() {
            @Override
            public void onNext(Object value) {
                view.showBuckets((List) value);
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void openBucket(PhotoUpImageBucket bucket) {
        view.openBucket(bucket);
    }
}
