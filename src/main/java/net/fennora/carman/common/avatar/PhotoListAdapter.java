package net.fennora.carman.common.avatar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A grid of the avatar picker (albums or pictures), one PhotoBucketItemHolder a cell; a null list
 * shows none.
 */
public abstract class PhotoListAdapter<T> extends BaseAdapter {
    protected List<T> mDataList;

    protected PhotoListAdapter(List<T> dataList) {
        this.mDataList = dataList;
    }

    /** Shows the entry in the cell's holder. */
    protected abstract void bind(PhotoBucketItemHolder holder, T item);

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public T getItem(int position) {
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
        bind(holder, getItem(position));
        return convertView;
    }
}
