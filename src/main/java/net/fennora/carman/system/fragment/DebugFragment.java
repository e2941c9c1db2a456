package net.fennora.carman.system.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.fennora.carman.system.R;
import net.fennora.carman.system.view.DebugAppDpiItem;
import net.fennora.carman.utils.SpUtil;

/**
 * The hidden debug page (from About): the DPI that the car's picture uses ("SP_DPI") and whether
 * the map layer shows its HUD debug view.
 */
public class DebugFragment extends Fragment {
    public static boolean hudDebugEnabled;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_debug, container, false);
        DebugAppDpiItem dpiItem = view.findViewById(R.id.item_debug_app_dpi);
        dpiItem.setDpi(SpUtil.getInt(requireContext(), "SP_DPI", 0));
        CheckBox hudDebug = view.findViewById(R.id.item_ble_hud);
        hudDebug.setChecked(hudDebugEnabled);
        hudDebug.setOnCheckedChangeListener((buttonView, isChecked) -> hudDebugEnabled = isChecked);
        return view;
    }
}
