/*
 * RecyclerView adapter that shows Bluetooth devices by name and MAC address and starts one
 * connection at a time. selectedPosition marks the row being connected, with -1 meaning none. A
 * tap with no selection calls the listener and marks that row. A tap while a row is marked only
 * shows a toast saying either this device or another one is connecting. clearSelection resets the
 * mark and rebinds all rows.
 */
package net.fennora.carman.qr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.common.ToastHelper;
import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.common.recycler.RecyclerAdapter;
import net.fennora.carman.common.recycler.RecyclerViewHolder;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.ec.R;

public class BluetoothDevicesAdapter extends RecyclerAdapter<IDevice> {
    private Context context;
    private OnDeviceConnectListener connectListener;
    private int selectedPosition = -1;

    public BluetoothDevicesAdapter(Context context, OnDeviceConnectListener connectListener) {
        this.context = context;
        this.connectListener = connectListener;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, IDevice device, int position) {
        holder.setText(R.id.tv_name, device.name);
        // An empty address leaves the field blank rather than showing a bare "MAC " prefix.
        holder.setText(R.id.tv_address, device.address.isEmpty() ? "" : String.format("MAC %s", device.address));
        holder.setOnClickListener(R.id.cl_root, new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The listener captures the position from bind time, which is the position
                // compared here.
                if (selectedPosition != -1) {
                    if (selectedPosition == position) {
                        ToastHelper.showToast(context , net.fennora.carman.common.R.string.this_ble_connecting);
                    } else {
                        ToastHelper.showToast(context , net.fennora.carman.common.R.string.other_ble_connecting);
                    }
                } else {
                    // With no listener, a tap does nothing and the selection stays at -1, so later
                    // taps still try to connect.
                    if (connectListener != null) {
                        connectListener.connect(device);
                        if (selectedPosition != position) {
                            holder.setText(R.id.tv_to_connect, context.getString(net.fennora.carman.common.R.string.connecting));
                        }
                        selectedPosition = position;
                    }
                }
            }
        });
        // Recycled rows are rebound, so the connecting label is set again for the selected
        // position and put back to the connect label for the others.
        if (selectedPosition == position) {
            holder.setText(R.id.tv_to_connect, context.getString(net.fennora.carman.common.R.string.connecting));
        } else {
            holder.setText(R.id.tv_to_connect, context.getString(net.fennora.carman.common.R.string.ble_to_connect));
        }
        // Only the first row gets a 20-pixel top margin; the other rows get fresh zero margins
        // because recycled views may still carry the first row's params.
        if (position == 0) {
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 20, 0, 0);
            holder.itemView.setLayoutParams(params);
        } else {
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            holder.itemView.setLayoutParams(params);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * notifyDataSetChanged rebinds every row, which puts the connect label back on the row that
     * was connecting.
     */
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public interface OnDeviceConnectListener {
        void connect(IDevice device);
    }

    /**
     * Does not notify the adapter, so labels change only when rows are next bound.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
