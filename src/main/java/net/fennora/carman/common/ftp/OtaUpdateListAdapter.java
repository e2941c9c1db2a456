/*
 * Backs a list view with an in-memory list of update records that callers fill through addItem or
 * addItems. getItems hands out that same live list, so edits made through it show in the adapter.
 * Row ids are simply positions. getView returns convertView unchanged, so no row view is built
 * here.
 */
package net.fennora.carman.common.ftp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.common.httpapi.model.CheckUpdateOtaUpdateData;

class OtaUpdateListAdapter extends BaseAdapter {

    private final List<CheckUpdateOtaUpdateData> items = new ArrayList<>();

    void addItem(CheckUpdateOtaUpdateData item) {
        items.add(item);
    }

    List<CheckUpdateOtaUpdateData> getItems() {
        return items;
    }

    void addItems(List<CheckUpdateOtaUpdateData> items) {
        this.items.addAll(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
