package net.fennora.carman.common.avatar;

import java.util.List;

/**
 * Implemented by GalleryLayer, whose showBuckets adds the default avatars to the passed list.
 */
public interface GalleryView {
    void showBuckets(List bucketlist);

    void openBucket(PhotoUpImageBucket bucket);
}
