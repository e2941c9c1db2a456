package net.fennora.carman.common.avatar;

import java.util.List;

import net.fennora.carman.common.base.AppContext;

/**
 * Emits the provider's list once, then completes. There is no error path, so without a callback
 * nothing is emitted.
 */
public class LocalBucketSource implements BucketSource {
    @Override
    public sd.c_2 loadBuckets() {
        sd.h_2 scheduler = fe.a_2.a();
        return sd.c_2.c(new sd.e_2() {
            @Override
            public void a(final sd.d emitter) {
                AppStatusProvider provider = AppStatusProvider.getInstance(AppContext.getApplication());
                provider.setOnLoadListener(new AppStatusProvider.OnLoadListener() {
                    @Override
                    public void onLoaded(List mDataList) {
                        emitter.onNext(mDataList);
                        emitter.onComplete();
                    }
                });
                // The listener is set before execute so a result delivered during execute is not
                // missed.
                provider.execute(false);
            }
        }).g(scheduler).d(qd.b_2.b());
    }
}
