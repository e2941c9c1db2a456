/*
 * Shows a rounded dialog from dialog_string_list with a title, a vertical list of strings and two
 * buttons. initView clips the root, finds the views and makes both buttons only dismiss the
 * dialog. setStringList then hands the list to a RecyclerView, whose inner adapter reads the
 * stored list on every count and bind. The title and button setters skip silently when called
 * before initView, but setStringList needs initView to have run.
 */
package net.fennora.carman.common.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fennora.carman.common.R;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.utils.OutlineProvider;

public class CommonListDialog extends VirtualBaseDialog {
    private TextView tvTitle;
    private RecyclerView rcvList;
    private TextView btnCancel;
    private TextView btnRight;
    private List<String> stringList;
    public CommonListDialog(@NonNull VirtualDialogLayer layer) {
        super(layer);
    }

    @Override
    public int getDialogLayoutId() {
        return R.layout.dialog_string_list;
    }

    @Override
    public void initView() {
        // The corner radius comes from the r_2 dimension in the dark theme resources.
        OutlineProvider.clipRoundRect(findViewById(R.id.root),net.fennora.carman.theme.dark.R.dimen.r_2);
        tvTitle = findViewById(R.id.title);
        rcvList = findViewById(R.id.rcv_list);
        btnCancel = findViewById(R.id.cancle);
        btnRight = findViewById(R.id.btn_right);
        // Cancel dismisses on every click, while the right button goes through
        // ThrottledClickListener; neither reports back to a caller.
        btnCancel.setOnClickListener((v) -> this.dismiss());
        btnRight.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                CommonListDialog.this.dismiss();
            }
        });
    }

    public void setBtnCancelVisible(boolean visible){
        if(btnCancel != null){
            btnCancel.setVisibility(visible?View.VISIBLE:View.GONE);
        }
    }

    public void setBtnRight(int strId) {
        if(btnRight != null){
            btnRight.setText(strId);
        }
    }

    /**
     * The list is kept by reference and read live by the adapter, so it must stay non-null. Each
     * call installs a fresh layout manager and adapter rather than notifying the old adapter.
     */
    public void setStringList(List<String> strList) {
        this.stringList = strList;
        rcvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rcvList.setAdapter(new ListAdapter());
    }

    public void setTitleStr(int strId) {
        if(tvTitle != null){
            tvTitle.setText(strId);
        }
    }


    @Override
    public int getDialogHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDialogWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView itemText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemText = itemView.findViewById(R.id.tv_str);
        }

        public void setItemText(int position, String content) {
            this.itemText.setText(content);
        }
    }

    private class ListAdapter extends RecyclerView.Adapter {

        public ListAdapter() {
        }

        public void bindItem(ItemViewHolder holder, int listPosition) {
            // The row index comes from the holder's adapter position, not from listPosition.
            int position = holder.getAdapterPosition();
            holder.setItemText(position, stringList.get(position));
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_string_list, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return stringList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates ItemViewHolder.
            bindItem((ItemViewHolder) holder, position);
        }
    }

}
