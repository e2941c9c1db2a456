package net.fennora.motofun;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;

import net.fennora.motofun.fragment.LaunchPageFragment;

/**
 * The launcher: shows the welcome page (LaunchPageFragment on R.layout.activity_main), which keeps
 * the intent's "from" as the business type, then hands on to the home screen (HomeActivity) and
 * closes.
 */
public class MainActivity extends AppCompatActivity {
    /** When this page handed on (thread time, as HomeActivity.onResume measures it). */
    public static long finishTimeMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putString("from", getIntent().getStringExtra("from"));
            LaunchPageFragment page = new LaunchPageFragment();
            page.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commitNow();
        }
        getWindow().getDecorView().post(this::openHome);
    }

    private void openHome() {
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, HomeActivity.class));
        finishTimeMillis = SystemClock.currentThreadTimeMillis();
        finish();
    }
}
