/*
 * Builds one grid cell by inflating the item layout into itself and looking up its six child views
 * once, in the constructor. The getters hand out those views so that an adapter can fill them and
 * show or hide them.
 */
package net.fennora.carman.thirdapp.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fennora.carman.common.R;

/**
 * One cell of the app grid: icon and name, the delete button and, in the middle, the landscape
 * switch (check box and its text) that edit mode shows.
 */
public class GridAppView extends RelativeLayout {
    private final ImageView appIcon;
    private final ImageView deleteApp;
    private final TextView appName;
    private final CheckBox screenCheck;
    private final TextView desc;
    private final RelativeLayout center;

    public GridAppView(Context context) {
        super(context);
        // Inflating with this view as the root attaches the layout's views as its children, so the
        // lookups below only work after this call.
        View.inflate(context, R.layout.view_list_new_app_item, this);
        appIcon = findViewById(R.id.iv_app_icon);
        deleteApp = findViewById(R.id.iv_delete_app);
        appName = findViewById(R.id.tv_app_name);
        screenCheck = findViewById(R.id.cb_screen);
        desc = findViewById(R.id.tv_desc);
        // An id that the layout lacks gives null here, and the matching getter then returns null.
        center = findViewById(R.id.rl_center2);
    }

    public ImageView getIv_app_icon() {
        return appIcon;
    }

    public ImageView getIv_delete_app() {
        return deleteApp;
    }

    public TextView getTv_app_name() {
        return appName;
    }

    public CheckBox getCb_screen() {
        return screenCheck;
    }

    public TextView getTv_desc() {
        return desc;
    }

    public RelativeLayout getRl_center2() {
        return center;
    }
}
