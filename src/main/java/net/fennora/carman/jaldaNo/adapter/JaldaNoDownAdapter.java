/*
 * Flattens the two record lists into one row sequence. recordAt maps a position to its record, or
 * to null for a heading. The row count, view type and binding all follow that same map. Row
 * actions go back to the RecordOperations presenter.
 */
package net.fennora.carman.jaldaNo.adapter;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.ec.R;
import net.fennora.carman.jaldaNo.model.JaldaNoDownInfo;

import recorder2.RecordOperations;

/**
 * The dash cam's download list: a heading and the records that are still to download (the
 * button pauses one, a long press deletes it), then a heading and the downloaded ones (a tap
 * opens one, the button takes it off the list). A section without records has no heading, so an empty list has no rows.
 */
public class JaldaNoDownAdapter extends RecyclerView.Adapter<JaldaNoDownAdapter.Holder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_RECORD = 1;
    private final RecordOperations presenter;
    /**
     * Both lists must stay non-null, since row counting calls isEmpty on them. setData and
     * refreshData store the lists they are given.
     */
    private List<JaldaNoDownInfo> incomplete = new ArrayList<>();
    private List<JaldaNoDownInfo> complete = new ArrayList<>();

    public JaldaNoDownAdapter(RecordOperations presenter) {
        this.presenter = presenter;
    }

    /** The records still to download and the downloaded ones, as the layer's presenter lists them. */
    @SuppressWarnings("unchecked")
    public void setData(List incomplete, List complete) {
        this.incomplete = incomplete;
        this.complete = complete;
    }

    /**
     * Replaces only the first list; the downloaded records stay as they were.
     */
    @SuppressWarnings("unchecked")
    public void refreshData(List incomplete) {
        this.incomplete = incomplete;
    }

    /**
     * Rows in the first section: its records plus one heading, or 0 when it is empty. For example,
     * 3 records give 4 rows.
     */
    private int incompleteRows() {
        return incomplete.isEmpty() ? 0 : incomplete.size() + 1;
    }

    /** The record of a row, or null for a heading. */
    private JaldaNoDownInfo recordAt(int position) {
        // Example with 3 unfinished and 2 finished records: rows is 4. Positions 0 and 4 are
        // headings, 1 to 3 map to incomplete 0 to 2, and 5 to 6 map to complete 0 to 1 (position
        // minus 4 minus 1).
        int rows = incompleteRows();
        if (position < rows) {
            return position == 0 ? null : incomplete.get(position - 1);
        }
        return position == rows ? null : complete.get(position - rows - 1);
    }

    @Override
    public int getItemCount() {
        return incompleteRows() + (complete.isEmpty() ? 0 : complete.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        return recordAt(position) == null ? TYPE_HEADER : TYPE_RECORD;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Headings and records use separate layouts, chosen by the view type that recordAt
        // decides.
        int layout = viewType == TYPE_HEADER ? R.layout.item_car_recorder_down_type : R.layout.item_car_recorder_down;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        JaldaNoDownInfo info = recordAt(position);
        // The section comes from the position alone, so it picks both the heading's title and the
        // record's buttons.
        boolean downloading = position < incompleteRows();
        if (info == null) {
            holder.<TextView>find(R.id.car_recorder_down_type).setText(downloading
                    ? net.fennora.carman.common.R.string.cr_downloading : net.fennora.carman.common.R.string.cr_downloaded);
            return;
        }
        holder.<TextView>find(R.id.item_car_recorder_down_name).setText(info.getFileName());
        holder.<TextView>find(R.id.item_car_recorder_down_size).setText(Formatter.formatFileSize(holder.itemView.getContext(), info.getTotalBytes()));
        holder.find(R.id.item_car_recorder_down_seekBar).setVisibility(downloading ? View.VISIBLE : View.GONE);
        TextView button = holder.find(R.id.car_recorder_down_but);
        button.setText(downloading ? net.fennora.carman.common.R.string.cr_pause : net.fennora.carman.common.R.string.cr_delete);
        button.setBackgroundResource(downloading ? R.drawable.bg_car_recorder_down_but : R.drawable.bg_car_recorder_down_delete);
        // The lambda captures this bind's record and section. A recycled holder gets a new one on
        // its next bind.
        button.setOnClickListener(v -> {
            if (downloading) {
                presenter.resumeDownload(info);
            } else {
                presenter.removeFromList(info);
            }
        });
        // Both listeners are set on every bind, with null on the other section. Otherwise a
        // recycled holder would keep the actions of its previous row. The position is read when
        // the tap happens.
        holder.itemView.setOnClickListener(downloading ? null : v -> presenter.openRecord(info, holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(downloading ? v -> {
            presenter.deleteRecord(info);
            return true;
        } : null);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }

        <T extends View> T find(int id) {
            return itemView.findViewById(id);
        }
    }
}
