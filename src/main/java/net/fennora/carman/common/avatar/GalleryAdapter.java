package net.fennora.carman.common.avatar;

import java.util.List;

/**
 * The avatar picker's grid (GalleryLayer): the default avatars, then the phone's albums.
 */
public class GalleryAdapter extends PhotoListAdapter<PhotoUpImageBucket> {

    public GalleryAdapter(List<PhotoUpImageBucket> dataList) {
        super(dataList);
    }

    public void setmDataList(List<PhotoUpImageBucket> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    protected void bind(PhotoBucketItemHolder holder, PhotoUpImageBucket bucket) {
        holder.bindBucket(bucket);
    }
}
