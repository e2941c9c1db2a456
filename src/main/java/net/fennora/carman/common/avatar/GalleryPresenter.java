package net.fennora.carman.common.avatar;

import java.util.List;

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
        source.loadBuckets().a(new sd.g_2() {
            @Override
            public void onNext(Object value) {
                view.showBuckets((List) value);
            }

            @Override
            public void b(td.b_2 disposable) {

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
