/*
 * Binds one grid cell of the app page and turns its clicks, long presses and drags into app
 * actions. A first long press turns on edit mode through the config object from AppInfoManager. A
 * later long press on a non-blank cell records that cell's position there and starts a drag; the
 * drop handler then reads the target cell's tag as the new index and asks AppInfoManager to move
 * the app. In edit mode, clicks on the center area toggle landscape, clicks on the delete button
 * remove the app, and any other click leaves edit mode. Outside edit mode, a click opens the app
 * or reports a blank slot to the callback.
 */
package net.fennora.carman.thirdapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.DragEvent;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kn.AppActionCallback;

import app.applist.AppInfoManager;
import app.applist.AppInfoManager.AppConfig;
import app.applist.AppLandscapeManager;

import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.thirdapp.ui.help.ThirdAppPageHelper;
import net.fennora.carman.thirdapp.ui.view.AppDragShadow;
import net.fennora.carman.thirdapp.ui.view.GridAppView;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OpenAndSafeDriveAppState;
import net.fennora.carman.theme.dark.R;

class AppRecycleViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout centerLayout;
    /*rl_center2*/
    ImageView deleteButton;
    /*iv_delete_app*/
    ImageView appIcon;
    /* iv_app_icon*/
    TextView appName; /*tv_app_name*/

    TextView descView; /*tv_desc*/
    CheckBox checkBox;/*cb_screen*/

    Context context;
    AppConfig dragState;
    ThirdAppPageHelper pageHelper;
    AppActionCallback callback;
    SparseArray<AppInfo> apps;

    public AppRecycleViewHolder(Context context,
                                View itemView,
                                ThirdAppPageHelper pageHelper,
                                AppActionCallback callback,
                                SparseArray<AppInfo> apps) {
        super(itemView);
        // Fields and listeners are set only when the item is a GridAppView; for any other view
        // every field stays null and nothing is bound.
        if (itemView instanceof GridAppView) {
            this.context = context;
            this.pageHelper = pageHelper;
            this.callback = callback;
            this.apps = apps;
            // The drag code depends on reading back from this config the index and flags written
            // by the long-press handler.
            dragState = AppInfoManager.getInstance().getConfig();
            GridAppView parent = (GridAppView) itemView;
            appIcon = parent.getIv_app_icon();
            deleteButton = parent.getIv_delete_app();
            appName = parent.getTv_app_name();
            checkBox = parent.getCb_screen();
            descView = parent.getTv_desc();
            centerLayout = parent.getRl_center2();
            bindListeners();
        }
    }

    private void bindListeners() {
        centerLayout.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        // The cell, the center area and the delete button share one throttled listener, which
        // tells them apart by comparing the clicked view.
        itemView.setOnClickListener(clickListener);
        itemView.setOnLongClickListener(longClickListener);
        itemView.setOnDragListener(dragListener);
    }

    private View.OnDragListener dragListener =
            (view, event) -> {
                L.d("AppRecycleViewHolder", "onDrag: event" + event.getAction());
                switch (event.getAction()){
                    // On drop, the source index comes from dragState and the target from this
                    // view's String tag. For example, in a list of 8, a drag from 2 onto a cell
                    // tagged "5" moves 2 to 5, while a drop onto "7" or back onto "2" moves
                    // nothing. The adaptive flag is cleared on every drop.
                    case DragEvent.ACTION_DROP:
                        pageHelper.onDragDropped();
                        if(view.getTag()!=null) {
                            int oldIndex = this.dragState.getIndex();
                            int newIndex = Integer.parseInt((String)view.getTag());
                            // the last slot is never a drop target
                            if(newIndex!=oldIndex&&newIndex!=AppInfoManager.getInstance().copyAppInfos().size()-1) {
                                // AppInfoManager applies the move, and pageHelper.onAppMoved runs
                                // as its completion callback with the same two indexes.
                                AppInfoManager.getInstance().onMove(oldIndex,newIndex,()->pageHelper.onAppMoved(oldIndex,newIndex));
                            }

                        }
                        this.dragState.setAdaptive(false);
                        return true;
                    case DragEvent.ACTION_DRAG_STARTED:
                        // Each cell with this listener receives ACTION_DRAG_STARTED. Only the cell
                        // whose tag equals the recorded source index notifies pageHelper, so it is
                        // told once per drag.
                        if(this.dragState!=null&&view.getTag()!=null&& this.dragState.isAdaptive()) {
                            if(this.dragState.getIndex()==Integer.parseInt((String)view.getTag())){
                                pageHelper.onDragStarted(itemView);
                            }
                        }
                        return true;
                }
                return true;
            };
    private ThrottledClickListener clickListener = new AppClickListener(this);

    private View.OnLongClickListener longClickListener =
            new View.OnLongClickListener(){
                @Override
                public boolean onLongClick(View view) {
                    if(dragState!=null||pageHelper!=null){
                        // While edit mode is off, a long press only turns it on, with haptic
                        // feedback, and consumes the event; a drag can start only once edit mode
                        // is on.
                        if(!dragState.isEnabled()){
                            dragState.setEnabled(true);
                            pageHelper.setEditMode(1);
                            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                            return true;
                        }
                        // The adapter position is the key into the sparse array, so apps must be
                        // keyed by adapter position.
                        AppInfo data = apps.get(getAdapterPosition());
                        if(!data.getPackage_name().equals("blank")) {
                            AppDragShadow shadow = new AppDragShadow(view);
                            dragState.setAdaptive(true);
                            // This stores the app's own position, not the adapter position, and
                            // the drop and drag-start handlers compare view tags against it.
                            dragState.setIndex(data.getPosition());
                            view.startDragAndDrop(null,
                                    shadow,
                                    null,
                                    0);
                            // After starting the drag the long press is reported as not consumed.
                            return false;
                        }
                    }
                    return false;
                }
            };

    class AppClickListener extends ThrottledClickListener{
        final AppRecycleViewHolder holder;

        AppClickListener(AppRecycleViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onSingleClick(View v) {
            // Clicks do nothing when dragState is null, which is the case when the item was not a
            // GridAppView.
            if (dragState != null) {
                AppInfo appInfo = apps.get(getAdapterPosition());
                if (dragState.isEnabled()) {
                    if (v == centerLayout) {
                        switchLandscape(appInfo);
                        return;
                    }
                    if (v == deleteButton) {
                        removeApp(appInfo);
                        return;
                    }
                    // A click anywhere else on the cell in edit mode ends edit mode.
                    dragState.setEnabled(false);
                    pageHelper.setEditMode(0);
                } else {
                    if ("blank".equals(appInfo.getPackage_name())) {
                        callback.onBlankClick(getAdapterPosition());
                    } else {
                        callback.onOpen(1, appInfo);
                    }

                }
            }

        }

        private void removeApp(AppInfo appInfo) {
            // The index is captured before the call, so callback.onDelete receives the position
            // the app had when the delete was requested.
            int index = appInfo.getPosition();
            AppInfoManager.getInstance().onDeleteApp(index,appInfo,()->callback.onDelete(index));
        }

        private void switchLandscape(AppInfo appInfo) {
            if(appInfo==null) return;
            // The boolean tells changeLandscape whether the app is currently landscape (value 2),
            // and toggleLandscape is passed to it as the final callback. holder.context must be an
            // Activity for the cast to succeed.
            OpenAndSafeDriveAppState.getInstance().changeLandscape((Activity) holder.context, appInfo.getIs_landscape_srceen() == 2, null,
                    () ->toggleLandscape(appInfo));
        }

        // 2 = landscape, 1 = portrait
        private void toggleLandscape(AppInfo appInfo) {
            // Any value other than 2 becomes 2, and 2 becomes 1. The cell view is refreshed before
            // the new value is saved through AppLandscapeManager.
            appInfo.setIs_landscape_srceen(appInfo.getIs_landscape_srceen() == 2 ? 1 : 2);
            updateCheckState(appInfo);
            AppLandscapeManager.getInstance().setLandscape(appInfo, appInfo.getIs_landscape_srceen());
        }

        /**
         * Shows the landscape area only for non-blank apps while edit mode is on. The checkbox
         * state, its background and the description colour all follow whether the value is 2.
         */
        private void updateCheckState(AppInfo appInfo) {
            if (dragState != null && appInfo != null) {
                if (!appInfo.getPackage_name().equals("blank") && dragState.isEnabled()) {
                    centerLayout.setVisibility(View.VISIBLE);
                    if (appInfo.getIs_landscape_srceen() == 2) {
                        checkBox.setChecked(true);
                        descView.setTextColor(context.getResources().getColor(R.color.text_blue));
                        checkBox.setBackgroundResource(R.drawable.checkbox_checked);
                    } else {
                        checkBox.setChecked(false);
                        descView.setTextColor(context.getResources().getColor(R.color.white));
                        checkBox.setBackgroundResource(R.drawable.checkbox_normal);
                    }
                } else {
                    centerLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
