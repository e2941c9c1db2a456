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
import net.fennora.carman.phone.model.CallLogUnit;

/**
 * The call log of the phone page: who and when, newest first as the list comes; a tap calls back.
 */
public class LayerPhoneCallLogAdapter extends BaseAdapter {
    private final Context context;
    private final List<CallLogUnit> callLogs;

    public LayerPhoneCallLogAdapter(Context context, List<CallLogUnit> callLogs) {
        this.context = context;
        this.callLogs = callLogs;
    }

    @Override
    public int getCount() {
        return callLogs.size();
    }

    /**
     * Null past the end, so the first entry of an empty log reads as none.
     */
    @Override
    public Object getItem(int position) {
        return position < callLogs.size() ? callLogs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.layer2_phone_calllog_item, parent, false);
        CallLogUnit unit = callLogs.get(position);
        ((TextView) view.findViewById(R.id.tv_calllog_name)).setText(unit.getName());
        ((TextView) view.findViewById(R.id.tv_calllog_time)).setText(unit.getTime());
        view.setOnClickListener(v -> NumberFormatter.dial(context, unit.getName(), unit.getNumber()));
        return view;
    }
}
