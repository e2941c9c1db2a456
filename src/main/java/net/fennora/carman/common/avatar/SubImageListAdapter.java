package net.fennora.carman.common.avatar;

import java.util.List;

/**
 * The pictures of one album (SubImageListFragment); a null list shows none.
 */
public class SubImageListAdapter extends PhotoListAdapter<PhotoUpImageItem> {

    public SubImageListAdapter(List<PhotoUpImageItem> images) {
        super(images);
    }

    @Override
    protected void bind(PhotoBucketItemHolder holder, PhotoUpImageItem item) {
        holder.bindItem(item);
    }
}
