/*
 * Binds a list of WifiDirectDevice objects to RecyclerView rows that show each device's name,
 * hides the divider on the first row, and forwards row taps by adapter position to an optional
 * listener. The adapter keeps the caller's list reference rather than a copy, so changes to that
 * list appear only after a notify call.
 */
package net.fennora.server;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fennora.carman.common.base.WifiDirectDevice;
import net.fennora.carman.common.view.ThrottledClickListener;

public class WifiDirectAdapter extends RecyclerView.Adapter<WifiDirectAdapter.ItemViewHolder> {
    private Context context;
    private List items;

    private OnItemClickListener itemClickListener;

    public WifiDirectAdapter(Context ctx, List items) {
        this.context = ctx;
        this.items = items;
    }

    @Override
    public WifiDirectAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wifi_direct, parent, false);
        return new WifiDirectAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WifiDirectAdapter.ItemViewHolder holder, int position) {
        // The raw List is cast per row, so every element must be a WifiDirectDevice or binding
        // throws ClassCastException.
        WifiDirectDevice device = (WifiDirectDevice) items.get(position);
        holder.tvName.setText(device.getName());
        // Rows are recycled, so divider visibility is set for every position and not only for
        // position 0.
        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvState;
        View divider;

        ItemViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_name);
            tvState = itemView.findViewById(R.id.tv_state);
            divider = itemView.findViewById(R.id.view_divider);

            itemView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The position is read at tap time, so rows moved after binding still report
                    // their current index. NO_POSITION, seen during a pending layout change, is
                    // ignored along with taps made while no listener is set.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && itemClickListener != null) {
                        itemClickListener.onItemClick(pos);
                    }
                }
            });
        }
    }
}
