/*
 * Feeds HUD debug entries into an on-screen list. Each onHudInfoChange call is moved to the main
 * thread, whichever thread it came from. There it reveals the list, appends a key/index map to the
 * layer's shared hudDebugItems and tells the adapter to redraw.
 */
package net.fennora.carman.mirror;

import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.HashMap;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.utils.MapboxDataHelper;

class HudInfoListener implements MapboxDataHelper.HudDebugListener {
        final MirrorMapLayer layer;
        final ListView view;
        final SimpleAdapter adapter;

        HudInfoListener(MirrorMapLayer layer, ListView view, SimpleAdapter adapter){
            this.layer = layer;
            this.view = view;
            this.adapter = adapter;
        }

        @Override
        public void onHudInfoChange(String key, int value) {
            ThreadUtils.runOnMainThread(() -> {
                view.setVisibility(View.VISIBLE);
                // These map keys must match the "key" and "index" from-keys given to the
                // SimpleAdapter in MirrorMapLayer, or the rows render empty.
                HashMap<String, String> itemMap = new HashMap<>();
                itemMap.put("key", key);
                itemMap.put("index", value + "");
                layer.hudDebugItems.add(itemMap);
                adapter.notifyDataSetChanged();
            });
        }
    }
