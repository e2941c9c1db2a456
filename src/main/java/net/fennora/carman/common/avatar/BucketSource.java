package net.fennora.carman.common.avatar;

import io.reactivex.rxjava3.core.Observable;

/**
 * loading bucket source
 */
public interface BucketSource {
    /**
     * Emits the list of photo buckets.
     */
    Observable<Object> loadBuckets();
}
