package net.fennora.carman.google.map;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import event.EventDispatcher;
import listener.MapEventListener;

public class GoogleDialogActivity extends AppCompatActivity implements MapEventListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy so the dispatcher stops referring to this activity
        // once it is destroyed.
        EventDispatcher.getInstance().addRouteListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().removeRouteListener(this);
    }
}
