/*
 * Shows the route's waypoints in a floating panel over a Google map, lets the user delete any row
 * except the last, and keeps map markers and map padding in step with the list. Rows come from the
 * list returned by GoogleMapInfoManager.getWaypointInfos(). WaypointAdapter reports delete taps
 * through OnWaypointRemoveListener to removeWaypoint, which edits that list, drops the matching
 * marker, refreshes the adapter and padding, and then informs the manager. Markers are created in
 * onAdded, hidden in onPause, shown in onResume and removed from the map in onRemoved.
 */
package net.fennora.carman.google.map.layer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import app.galsatro.BridgeProxy;
import app.click.SingleClickListener;
import app.location.MapTextUtils;
import app.location.WindowScaleUtils;
import app.navi.google.GoogleMapInfoManager;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.google.map.R;
import net.fennora.carman.google.map.base.BaseFloatChildView;
import net.fennora.carman.google.map.enter.StoragePoiInfo;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.TranslucentStatusUtil;

public class MirrorRoutesWaypointDriver extends BaseFloatChildView {

    /**
     * Its measured width and height are the extra map padding that keeps the route clear of this
     * panel.
     */
    private ConstraintLayout addPoiLayout;

    private RecyclerView waypointsView;

    private WaypointAdapter adapter;

    // One entry per intermediate waypoint; null where the waypoint has no coordinates
    private final List<Marker> markers = new ArrayList<>();

    public MirrorRoutesWaypointDriver(Context context) {
        this(context, null);
    }

    public MirrorRoutesWaypointDriver(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorRoutesWaypointDriver(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        // When hosted in an Activity the portrait layout is always used. Otherwise the list layout
        // is chosen in landscape or when MapTextUtils.isTrafficHeavy() is true.
        if (getContext() instanceof Activity) {
            return R.layout.google_routes_way_port_view;
        }
        if (BridgeProxy.getInstance().isLandscape(getContext()) || MapTextUtils.isTrafficHeavy()) {
            return R.layout.google_waypoint_list_view;
        }
        return R.layout.google_routes_way_port_view;
    }

    private void loadMarkers() {
        GoogleMap aMap = parentView.getGoogleMap();
        // With no map, no markers are made, so the pause, resume and remove loops find an empty
        // list.
        if (aMap != null) {
            List<StoragePoiInfo> waypoints = GoogleMapInfoManager.getInstance().getWaypointInfos();
            // Skip the start and the destination
            for (int i = 1; i < waypoints.size() - 1; i++) {
                StoragePoiInfo poiInfo = waypoints.get(i);
                // A point at exactly 0,0 counts as having no coordinates. The null keeps its slot
                // so that marker k still matches waypoint k+1. With four waypoints, indices 1 and
                // 2 give markers 0 and 1, and a list of fewer than three gives none.
                if (poiInfo.getLatitude() == 0 && poiInfo.getLongitude() == 0) {
                    markers.add(null);
                } else {
                    LatLng latLng = new LatLng(poiInfo.getLatitude(), poiInfo.getLongitude());
                    Marker marker = aMap.addMarker(new MarkerOptions()
                            .position(latLng));
                    markers.add(marker);
                }
            }
        }
    }

    @Override
    public String getLogTag() {
        return "MirrorRoutesWaypointDriver";
    }

    @Override
    public void initContent(Context context) {
        if (getContext() instanceof Activity) {
            TranslucentStatusUtil.applyStatusBarMargin(this, 0);
        }
        addPoiLayout = findViewById(R.id.ct_add_poi);
        ImageView imageBack = findViewById(R.id.im_back);
        waypointsView = findViewById(R.id.ll_waypoints);

        imageBack.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                parentView.removeView(MirrorRoutesWaypointDriver.this);
            }
        });

        // The adapter reads the list returned by getWaypointInfos(). Rows are deleted by id
        // through removeWaypoint, not by position, so the target stays correct after earlier rows
        // shift.
        adapter = new WaypointAdapter(GoogleMapInfoManager.getInstance().getWaypointInfos(), this::removeWaypoint);
        waypointsView.setLayoutManager(new LinearLayoutManager(context));
        waypointsView.setAdapter(adapter);

        // Posted so it runs after layout. Before that, addPoiLayout's width and height would be 0
        // and the padding would ignore the panel.
        addPoiLayout.post(() -> updateRoutePadding(BridgeProxy.getInstance().isLandscape(getContext()) || MapTextUtils.isTrafficHeavy(), addPoiLayout.getWidth(), addPoiLayout.getHeight()));
    }

    @Override
    public void onAdded(Bundle bundle) {
        super.onAdded(bundle);
        // Markers are rebuilt on each add. onRemoved clears the list, so a later add starts from
        // empty.
        loadMarkers();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Null slots for waypoints without coordinates are skipped here, in onResume and in
        // onRemoved.
        for (Marker marker : markers) {
            if (marker != null) {
                marker.setVisible(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (Marker marker : markers) {
            if (marker != null) {
                marker.setVisible(true);
            }
        }
    }

    @Override
    public void onRemoved() {
        super.onRemoved();
        for (Marker marker : markers) {
            if (marker != null) {
                marker.remove();
            }
        }
        markers.clear();
    }

    private void removeWaypoint(String id, LatLng latLng) {
        // The list is fetched again on each pass. The loop stops at the first matching id, so a
        // repeated id loses only one entry per tap.
        for (int i = 0; i < GoogleMapInfoManager.getInstance().getWaypointInfos().size(); i++) {
            StoragePoiInfo info = GoogleMapInfoManager.getInstance().getWaypointInfos().get(i);
            if (id.equals(info.getId())) {
                GoogleMapInfoManager.getInstance().getWaypointInfos().remove(i);
                // markers skips the start, so waypoint index i maps to marker i-1; deleting index
                // 2 removes marker 1. The bounds check skips the destination, whose index equals
                // markers.size(), and any case where loadMarkers ran without a map.
                int markerIndex = Math.max(0, i - 1);
                if (markerIndex < markers.size()) {
                    Marker marker = markers.remove(markerIndex);
                    if (marker != null) {
                        marker.remove();
                    }
                }
                // The same index i is used, so the adapter's rows are expected to follow the
                // manager's list order.
                adapter.notifyItemRemoved(i);
                // With one row fewer the panel may be a different size, so padding is recomputed
                // from its current size.
                updateRoutePadding(BridgeProxy.getInstance().isLandscape(getContext()) || MapTextUtils.isTrafficHeavy(), addPoiLayout.getWidth(), addPoiLayout.getHeight());
                GoogleMapInfoManager.getInstance().changeWaypoint(id, latLng, false);
                break;
            }
        }
    }

    private void updateRoutePadding(boolean hasExtra, int extra, int height) {
        GoogleMap aMap = parentView.getGoogleMap();
        if (aMap == null) {
            return;
        }
        int padding = WindowScaleUtils.dpToPx(getContext(), 20);
        // Landscape must hold as well as hasExtra. A heavy-traffic portrait case has hasExtra true
        // but still takes the top-padding branch.
        boolean isLand = BridgeProxy.getInstance().isLandscape(getContext()) && hasExtra;
        L.d("MirrorRoutesWaypointDriver", "setRoutePadding" + " isLand: " + isLand + ", margin: " + padding + "   height:" + height);
        // In landscape the panel's width is added to the left edge, or to the right edge in RTL.
        // Otherwise its height is added to the top and the bottom is 0. If 20dp is 40px and the
        // panel is 300px wide, landscape LTR gives a left padding of 340 and 40 on every other
        // side.
        if (isLand) {
            if (isRtl()) {
                aMap.setPadding(padding, padding, padding + extra, padding);
            } else {
                aMap.setPadding(padding + extra, padding, padding, padding);
            }
        } else {
            aMap.setPadding(padding, padding + height, padding, 0);
        }
        // Called on every padding update, including the one that follows a delete.
        GoogleMapInfoManager.getInstance().showRouteViews(true);
    }

    /**
     * Holds the list it is given by reference, so getItemCount and each bind see its current
     * contents.
     */
    public static class WaypointAdapter extends RecyclerView.Adapter<WaypointAdapter.WaypointViewHolder> {

        private final List<StoragePoiInfo> pois;
        private final OnWaypointRemoveListener listener;

        public WaypointAdapter(List<StoragePoiInfo> pois, OnWaypointRemoveListener listener) {
            this.pois = pois;
            this.listener = listener;
        }

        @NonNull
        @Override
        public WaypointViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_waypoint_row, parent, false);
            return new WaypointViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull WaypointViewHolder holder, int position) {
            StoragePoiInfo poi = pois.get(position);
            holder.nameView.setText(poi.getName());
            L.d("MirrorRoutesWaypointDriver", "position:" + position);


            // Only the last row, the destination, hides its delete button and divider and shows
            // the end icon.
            if (position == pois.size() - 1) {
                holder.deleteButton.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                holder.iconView.setImageDrawable(holder.iconView.getContext().getDrawable(R.drawable.title_icon_name_link_end));
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                // A recycled holder may still show the end icon from an earlier bind, so the
                // layout's original drawable is put back.
                holder.iconView.setImageDrawable(holder.defaultIcon);
            }

            // Reset on every bind and bound to this poi, so a tap reports the id and coordinates
            // of the row as it was last bound.
            holder.deleteButton.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onRemove(poi.getId(), new LatLng(poi.getLatitude(), poi.getLongitude()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return pois.size();
        }

        public static class WaypointViewHolder extends RecyclerView.ViewHolder {
            final TextView nameView;
            final ImageView deleteButton;
            final ImageView iconView;
            final View divider;
            final Drawable defaultIcon;

            public WaypointViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_waypoint_name);
                deleteButton = itemView.findViewById(R.id.iv_delete_waypoint);
                iconView = itemView.findViewById(R.id.im_way);
                divider = itemView.findViewById(R.id.v_divider);
                // Captured once from the inflated layout so that onBindViewHolder can restore it
                // after the end icon was shown.
                defaultIcon = iconView.getDrawable();
            }
        }
    }

    /**
     * Receives the row's id and its coordinates, which may be 0,0 for a waypoint without a
     * position.
     */
    public interface OnWaypointRemoveListener {
        void onRemove(String id, LatLng latLng);
    }


}
