package net.fennora.carman.common.avatar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The pictures of one album (SubImageListFragment); a null list shows none.
 */
public class SubImageListAdapter extends BaseAdapter {
    private final List<PhotoUpImageItem> images;

    public SubImageListAdapter(List<PhotoUpImageItem> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public PhotoUpImageItem getItem(int position) {
        return images.get(position);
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
        holder.bindItem(getItem(position));
        return convertView;
    }
}
