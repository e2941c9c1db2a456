package net.fennora.carman.mirror;

import android.content.Context;

import androidx.annotation.NonNull;

import app.channel.VipStatus;
import app.navi.ui.AppModule;

/**
 * The car home's map card: 0 the map, 1 the riding track, 2 the group ride. A tap is handed to
 * the map click listener with the card's type.
 */
public class MirrorMapBoxCard extends MirrorBaseCard {

    /** Told which map card (0 map, 1 track, 2 group) was tapped. */
    public interface OnMapClickListener {
        void onMapClick(int type);
    }

    private final int type;
    private OnMapClickListener onMapClickListener;

    public MirrorMapBoxCard(@NonNull Context context, int type) {
        super(context, type == 1 ? AppModule.MAPBOX_TRACK : type == 2 ? AppModule.MAPBOX_GROUP : AppModule.MAPBOX,
                context.getString(type == 1 ? com.mideto.map.language.R.string.explore_tracks
                        : type == 2 ? com.mideto.map.language.R.string.group_title : net.fennora.carman.common.R.string.tts_map));
        this.type = type;
        refreshVipIcon();
    }

    public void setOnMapClickListener(OnMapClickListener onMapClickListener) {
        this.onMapClickListener = onMapClickListener;
    }

    public void refreshVipIcon() {
        showVipIcon(!VipStatus.isMapboxValid());
    }

    @Override
    void onCardClick() {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(type);
        }
    }
}
