/*
 * Keeps its own list of fuel-consumption records and binds each one to a row with the record's
 * date and its consumption as text. setItems appends rather than replaces, so clearItems has to
 * come first to show a fresh list. Neither method tells RecyclerView that the data changed.
 */
package net.fennora.motofun.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.ble.bean.ConsumeOilHistoryInfo;
import net.fennora.motofun.R;

/**
 * The fuel history's rows (PetrolAverageHistoryFragment): the record's date and its consumption.
 */
public class PetrolAverageHistoryAdapter extends RecyclerView.Adapter<PetrolAverageHistoryAdapter.HistoryHolder> {
    private final List<ConsumeOilHistoryInfo> items = new ArrayList<>();

    /**
     * Calling this twice without clearItems in between shows the records twice. A null list
     * throws, because ArrayList.addAll needs a collection.
     */
    public void setItems(List<ConsumeOilHistoryInfo> list) {
        items.addAll(list);
    }

    public void clearItems() {
        items.clear();
    }

    @NonNull
    @Override
    public HistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HistoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_petrol_average_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryHolder holder, int position) {
        ConsumeOilHistoryInfo info = items.get(position);
        holder.date.setText(info.getDate());
        // The consumption is shown through String.valueOf, with no unit or rounding.
        holder.oil.setText(String.valueOf(info.getOilConsume()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class HistoryHolder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView oil;

        HistoryHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.tv_date);
            oil = itemView.findViewById(R.id.tv_oil);
        }
    }
}
