/*
 * Registers the activity as a MapEventListener with GoogleMapInfoManager in onCreate and removes
 * it in onDestroy, so the registration lasts exactly as long as the activity.
 */
package net.fennora.carman.google.map;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.navi.google.GoogleMapInfoManager;
import listener.MapEventListener;

public class GoogleDialogActivity extends AppCompatActivity implements MapEventListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleMapInfoManager.getInstance().addMapListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GoogleMapInfoManager.getInstance().removeMapListener(this);
    }
}
