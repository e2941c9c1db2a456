/*
 * Inflates a location-permission layout into this LinearLayout and sends taps on its agree and
 * disagree buttons, through one throttled click listener, to an optional VisibilityListener passed
 * at construction. Agree reports onHide and disagree reports onShow. With no listener set, taps do
 * nothing.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.view.VisibilityListener;

import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.motofun.R;

public class LocationPermissionView extends LinearLayout {
    private Context      context;
    private VisibilityListener permissionBtnClickListener;
    
    /**
     * Both buttons share this listener and are told apart by view id. ThrottledClickListener
     * delivers taps through onSingleClick. The null checks cover the constructor that takes no
     * VisibilityListener.
     */
    private final ThrottledClickListener listener =   new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.btn_agree) {
                if(permissionBtnClickListener!=null){
                    permissionBtnClickListener.onHide();
                }
            } else if(v.getId() == R.id.btn_disagree){
                if(permissionBtnClickListener!=null){
                    permissionBtnClickListener.onShow();
                }
            }
        }
    };
    
    public LocationPermissionView(Context context) {
        super(context);
        initView(context);
    }
    
    private void initView(Context context) {
        this.context = context;
        // With attachToRoot true, the layout's views become children of this view and inflate
        // returns this view, so the findViewById calls below search the new children.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_permission_location, this, true);
        v.findViewById(R.id.btn_agree).setOnClickListener(listener);
        v.findViewById(R.id.btn_disagree).setOnClickListener(listener);
    }
    
    /**
     * Stores the callback, which the shared listener reads at tap time, then inflates the same
     * layout as the one-argument constructor.
     */
    public LocationPermissionView(Context context, VisibilityListener listener) {
        super(context);
        this.permissionBtnClickListener = listener;
        initView(context);
    }

    public LocationPermissionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationPermissionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
