/*
 * Records which device ids are marked compatible, stored as a JSON map of id to boolean in the
 * cache under one key. The map is loaded in the constructor and rewritten on every saveProtocol
 * call. onDeviceConnected sets the connected flag from that map, and saveProtocol forces the flag
 * to true.
 */
package app.carlink;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import app.util2.BleCacheUtil;
import app.util2.Logger2;

public class ProtocolCompatHelper {
    private final String tag = "ProtocolCompatibleHelper";
    private Context context;
    private boolean connected = false;

    private final Map compatMap = new HashMap();
    public ProtocolCompatHelper(Context context){
        loadSavedProtocols(context);
    }

    private void loadSavedProtocols(Context context){
        this.context = context;
        // Gson needs the full parameterized type to rebuild a Map<String, Boolean> from JSON.
        Type type = TypeToken.getParameterized(Map.class, String.class,
                Boolean.class).getType();
        Map temp = new Gson().fromJson(BleCacheUtil.getString(this.context, "sp_cache_ble_device_protocol", ""), type);
        Logger2.info(tag + "  init temp = " + new Gson().toJson(temp));
        // When nothing usable was read, fromJson can give null, so the map then starts empty.
        if(temp != null){
            compatMap.putAll(temp);
        }
    }

    public void saveProtocol(String deviceId){
        connected = true;
        // An existing entry is kept as is, so an id stored as false stays false in the cache even
        // though connected is set to true here.
        if(!compatMap.containsKey(deviceId)){
            compatMap.put(deviceId, true);
        }
        BleCacheUtil.putValue(this.context, "sp_cache_ble_device_protocol", new Gson().toJson(compatMap));
    }

    public boolean isConnected(){
        return connected;
    }

    public void onDeviceConnected(String protoId) {
        Logger2.info(tag + "  onConnected");
        Boolean compatible = (Boolean) compatMap.get(protoId);
        // A missing id or a false value both leave connected false.
        connected = compatible != null && compatible;
    }
}
