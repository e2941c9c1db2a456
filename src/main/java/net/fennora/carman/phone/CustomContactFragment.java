/*
 * Reads the phone's contacts on a new thread and posts them back to the view, where the contact
 * list and the display rows are replaced together in the same order. A tap takes the contact at
 * the tapped index, stamps it with the slot from the arguments, stores it and pops the page off
 * the back stack. The back button pops without storing.
 */
package net.fennora.carman.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.calllog.ContactManager;
import app.contact.store.CustomContactDatabase;
import net.fennora.carman.phone.model.CustomContact;

/**
 * Picks the favourite contact of one of the phone card's slots ("position" in the arguments) from
 * the phone's contacts; the pick is stored as a favourite in that position and the page closes.
 */
public class CustomContactFragment extends Fragment {
    /**
     * Parallel to the adapter's rows: index i of each is the same contact, which the click handler
     * relies on.
     */
    private final List<CustomContact> contacts = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_phone_select_contact, container, false);
        // Without arguments, or without the key, the slot is 0.
        int position = getArguments() == null ? 0 : getArguments().getInt("position", 0);
        ListView listView = view.findViewById(R.id.lv_psc_contact);
        List<String> rows = new ArrayList<>();
        // Only text1 is bound, so the name and number share that line, split by a newline.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, item, index, id) -> {
            CustomContact contact = contacts.get(index);
            contact.setPosition(position);
            CustomContactDatabase.getInstance(requireContext()).insertContact(contact, false);
            getParentFragmentManager().popBackStack();
        });
        view.findViewById(R.id.ll_psc_back).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        android.content.Context appContext = inflater.getContext().getApplicationContext();
        new Thread(() -> {
            List<CustomContact> read = ContactManager.getInstance().readContacts(appContext);
            // The post runs the list changes and notifyDataSetChanged on the view's UI thread; an
            // empty read clears the list.
            view.post(() -> {
                contacts.clear();
                contacts.addAll(read);
                rows.clear();
                for (CustomContact contact : read) {
                    rows.add(contact.getName() + "\n" + contact.getNumber());
                }
                adapter.notifyDataSetChanged();
            });
        }).start();
        return view;
    }
}
