/*
 * Adapts a caller's list of contacts, held by reference and not copied, so the caller's changes
 * show after notifyDataSetChanged. The isSearch flag picks one layout and one pair of view ids for
 * every row. Each bound row shows the name and number and dials on a tap.
 */
package net.fennora.carman.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import call.NumberFormatter;
import net.fennora.carman.phone.R;
import net.fennora.carman.phone.model.CustomContact;

/**
 * The contacts of the phone page, or the search results (isSearch) with the number shown; a tap
 * calls the contact.
 */
public class LayerPhoneContactAdapter extends BaseAdapter {
    private final Context context;
    private final List<CustomContact> contacts;
    /**
     * Fixed for the adapter's life, so every recycled convertView comes from the same layout and
     * its ids are found.
     */
    private final boolean isSearch;

    public LayerPhoneContactAdapter(Context context, List<CustomContact> contacts, boolean isSearch) {
        this.context = context;
        this.contacts = contacts;
        this.isSearch = isSearch;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(
                isSearch ? R.layout.layer2_phone_search_contact_item : R.layout.layer2_phone_contact_item, parent, false);
        CustomContact contact = contacts.get(position);
        ((TextView) view.findViewById(isSearch ? R.id.tv_pds_name : R.id.tv_contact_name)).setText(contact.getName());
        ((TextView) view.findViewById(isSearch ? R.id.tv_pds_number : R.id.tv_contact_number)).setText(contact.getNumber());
        // Set again on each bind, so a recycled row dials its current contact, not the one it last
        // showed.
        view.setOnClickListener(v -> NumberFormatter.dial(context, contact.getName(), contact.getNumber()));
        return view;
    }
}
