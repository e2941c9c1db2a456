package net.fennora.carman.common.avatar;

/**
 * loading bucket source
 */
public interface BucketSource {
    /**
     * Emits the list of photo buckets.
     */
    sd.c_2 loadBuckets();
}
