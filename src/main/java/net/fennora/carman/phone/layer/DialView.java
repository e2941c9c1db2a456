/*
 * Inflates the keypad layout into itself and pairs each key view with a character by position in
 * two parallel arrays. A tap hands that character to the callback, and the call button hands it a
 * call request. Taps before a callback is set, or after it is set to null, are dropped.
 */
package net.fennora.carman.phone.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.fennora.carman.phone.R;

/**
 * The phone page's keypad: each key hands its character to the callback, the call key asks to
 * call.
 */
public class DialView extends LinearLayout {

    public interface DialCallback {
        void onCallRequested();

        void onKeyInput(String key);
    }

    /**
     * The order matches KEYS index by index: the view at index 9 sends "*", index 10 sends "0" and
     * index 11 sends "#".
     */
    private static final int[] KEY_IDS = {R.id.tv_phone_dial_num1, R.id.tv_phone_dial_num2, R.id.tv_phone_dial_num3,
            R.id.tv_phone_dial_num4, R.id.tv_phone_dial_num5, R.id.tv_phone_dial_num6, R.id.tv_phone_dial_num7,
            R.id.tv_phone_dial_num8, R.id.tv_phone_dial_num9, R.id.tv_phone_dial_numstar, R.id.tv_phone_dial_numzero,
            R.id.tv_phone_dial_numjing};
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};

    private DialCallback callback;

    public DialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.layer_dial_layout, this);
        for (int i = 0; i < KEY_IDS.length; i++) {
            // Read into a local on each pass, so each listener keeps its own key.
            String key = KEYS[i];
            findViewById(KEY_IDS[i]).setOnClickListener(v -> {
                if (callback != null) {
                    callback.onKeyInput(key);
                }
            });
        }
        findViewById(R.id.rl_dail_button).setOnClickListener(v -> {
            if (callback != null) {
                callback.onCallRequested();
            }
        });
    }

    public void setDialViewCallback(DialCallback callback) {
        this.callback = callback;
    }
}
