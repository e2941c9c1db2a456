package net.fennora.carman;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * An invisible screen that brings the app to the front from the background and closes at once.
 */
public class BackgroundStartActivity extends Activity {

    /** Starts it from the given activity (the application when there is none). */
    public static void start(Activity from, Bundle extras) {
        Context context = from != null ? from : net.fennora.carman.common.base.AppContext.getApplication();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BackgroundStartActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (from == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
        overridePendingTransition(0, 0);
    }
}
