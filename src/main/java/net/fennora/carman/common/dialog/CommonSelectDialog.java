/*
 * Shows a title, a RecyclerView of strings and a cancel view, with the right button hidden.
 * setData copies the strings into items and refreshes the adapter. A row click dismisses the
 * dialog and then reports the row's current adapter position to the listener. The cancel view only
 * dismisses and does not call the listener.
 */
package net.fennora.carman.common.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.common.R;

/**
 * A title and a list of choices; picking one closes the dialog and tells the listener its
 * position.
 */
public class CommonSelectDialog extends VirtualBaseDialog {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private TextView vTitle;
    private RecyclerView vList;
    /**
     * The adapter reads this list, and only setData changes it.
     */
    private final List<String> items = new ArrayList<>();
    private OnItemClickListener listener;

    public CommonSelectDialog(@NonNull VirtualDialogLayer layer) {
        super(layer);
    }

    @Override
    public int getDialogLayoutId() {
        return R.layout.dialog_string_list;
    }

    @Override
    public void initView() {
        vTitle = findViewById(R.id.title);
        vList = findViewById(R.id.rcv_list);
        findViewById(R.id.cancle).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        vList.setLayoutManager(new LinearLayoutManager(getContext()));
        vList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_string_list, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.tv_str)).setText(items.get(position));
                holder.itemView.setOnClickListener(v -> {
                    // Read at click time rather than taken from the bound position, so a row that
                    // has moved still reports where it is; NO_POSITION, while the row is being
                    // removed, calls nothing.
                    int index = holder.getAdapterPosition();
                    // The dialog is dismissed before the listener runs, even when the position is
                    // NO_POSITION.
                    dismiss();
                    if (listener != null && index != RecyclerView.NO_POSITION) {
                        listener.onItemClick(index);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    public void setTitle(String title) {
        vTitle.setText(title);
    }

    public void setData(List<String> data) {
        // The caller's list is copied, so later changes to it do not reach the dialog; vList must
        // exist, so initView must have run.
        items.clear();
        items.addAll(data);
        // Rebinds every row, so a list of three replaced by one shows one row.
        vList.getAdapter().notifyDataSetChanged();
    }

    public void setListner(OnItemClickListener listener) {
        this.listener = listener;
    }
}
