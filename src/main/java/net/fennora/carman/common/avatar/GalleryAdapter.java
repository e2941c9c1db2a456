package net.fennora.carman.common.avatar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The avatar picker's grid (GalleryLayer): the default avatars, then the phone's albums.
 */
public class GalleryAdapter extends BaseAdapter {
    private List<PhotoUpImageBucket> mDataList;

    public GalleryAdapter(List<PhotoUpImageBucket> dataList) {
        this.mDataList = dataList;
    }

    public void setmDataList(List<PhotoUpImageBucket> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public PhotoUpImageBucket getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoBucketItemHolder holder;
        if (convertView == null) {
            holder = new PhotoBucketItemHolder();
            convertView = holder.getView();
            convertView.setTag(holder);
        } else {
            holder = (PhotoBucketItemHolder) convertView.getTag();
        }
        holder.bindBucket(getItem(position));
        return convertView;
    }
}
