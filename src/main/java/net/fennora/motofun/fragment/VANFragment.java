/*
 * Builds the car page's view once per creation. The title bar gets a status-bar margin and this
 * fragment as its click listener. The stored car values are then read, seeded from the defaults
 * when nothing is stored, and shown in a two-column grid.
 */
package net.fennora.motofun.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.home.VANCacheManager;
import net.fennora.carman.common.base.BaseFragment;
import net.fennora.carman.common.view.CommonTitleView;
import net.fennora.carman.utils.TranslucentStatusUtil;
import net.fennora.motofun.R;
import net.fennora.motofun.bean.VANInfo;

/**
 * The car's page (the home screen's car button): the values the car last reported (fuel, range,
 * temperatures, ...) as cards, from VANCacheManager's stored list; with nothing stored yet, the
 * items that the car's configuration names.
 */
public class VANFragment extends BaseFragment implements CommonTitleView.TitleClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_van, container, false);
        CommonTitleView titleView = view.findViewById(R.id.ctv_title);
        TranslucentStatusUtil.applyStatusBarMargin(titleView, 0);
        titleView.setOnTitleClickListener(this);
        VANCacheManager cache = VANCacheManager.getInstance(inflater.getContext());
        List infos = cache.readCachedInfo(VANInfo.class);
        // A null read means nothing is stored yet. saveDefaultCache writes the default list so
        // that the second read can find it.
        if (infos == null) {
            cache.saveDefaultCache();
            infos = cache.readCachedInfo(VANInfo.class);
        }
        RecyclerView list = view.findViewById(R.id.recycler_view);
        // Two cards to a row.
        list.setLayoutManager(new GridLayoutManager(inflater.getContext(), 2));
        // If even the reseeded read is null, the adapter gets an empty list instead of null.
        list.setAdapter(new VANCardBleDataAdapter(inflater.getContext(), infos != null ? infos : new ArrayList()));
        return view;
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public String getSelfTag() {
        return "VANFragment";
    }
}
