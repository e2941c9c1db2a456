/*
 * Shows a floating panel that lists app permissions under a header row, and covers it with an
 * empty view while the screen is off or locked or the app is not started. Permission data arrives
 * through the MirrorPermissionCallback methods: setResources fills the list, setCurrentDisplayImg
 * moves the highlighted row, setAgainRequest turns on the retry button and updateFrontDisplayTips
 * rebinds the highlighted row. Screen, activity-lifecycle and step changes post message 1 to a
 * main-looper handler, which reruns initDisplay to decide whether the overlay shows. In the
 * adapter, position 0 is the header and position p maps to permissions[p - 1].
 */
package net.fennora.carman.permission;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.PermissionRequestActivity;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.ec.R;
import net.fennora.carman.theme.OnThemeChangedListener;
import net.fennora.carman.theme.Theme;
import net.fennora.carman.theme.ThemeManager;
import net.fennora.carman.utils.AppInfoUtil;
import net.fennora.carman.utils.DialogTips;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PermissionCheck;
import net.fennora.carman.utils.ScreenBrightnessUtils;
import net.fennora.carman.utils.ScreenUtils;
import net.fennora.carman.utils.SpUtil;

public class FloatPermissionView extends ConstraintLayout implements MirrorPermissionCallback  , ScreenBrightnessUtils.OnScreenStateUpdateListener , OnThemeChangedListener {

    private final TextView titleView;
    private final RecyclerView recyclerView;
    private final PermissionEmptyView emptyView;
    private PermissionAdapter2 adapter;
    private final ArrayList<AppPermission> permissions = new ArrayList<>();
    /**
     * Adapter position of the highlighted row, not a list index. It starts at 1, the first
     * permission row, because position 0 is the header.
     */
    private int currentIndex = 1;
    /**
     * When true, the retry button shows on the highlighted row. setAgainRequest sets it, and
     * setResources clears it whenever the new list differs from the old one.
     */
    private boolean againRequest = false;

    /**
     * Every place that posts message 1 first removes any pending one, so a burst of events inside
     * the 200 ms delay ends in a single initDisplay call. It runs on the main looper, so the view
     * changes happen on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()){
    	@Override
    	public void handleMessage(Message msg) {
    		if(msg.what == 1){
    			initDisplay();
			}
    	}
	};

	/**
	 * Checks run in priority order: a screen that is off or locked wins over a phone app that is
	 * not started. The "not started" overlay is skipped while PermissionRequestActivity is the
	 * current activity. The overlay hides only when neither case holds.
	 */
	private void initDisplay(){
		if(ScreenBrightnessUtils.isScreenOffOrLocked()){
			emptyView.setVisibility(VISIBLE);
			// 2: screen locked
			emptyView.setEmptyType(2);
		}else if(!ActivityStackManager.getInstance().isAppStarted() && isNotPermissionActivity()){
			emptyView.setVisibility(VISIBLE);
			// 1: app not opened on the phone
			emptyView.setEmptyType(1);
		}else{
			emptyView.setVisibility(GONE);
		}
	}

    public FloatPermissionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatPermissionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_float_mirror_permission, this);
        titleView = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.rcv_content);
        emptyView = findViewById(R.id.view_empty);
        // Creates the adapter. setCurrentDisplayImg and updateFrontDisplayTips use it without a
        // null check, so this must run before any callback arrives.
        initView();
		initDisplay();
		// The screen, activity-lifecycle and theme sources hold this view as a listener while it is
		// in a window.
		ScreenBrightnessUtils.addScreenListener(this);
		ActivityStackManager.getInstance().addActivityLifeListener(lifecycleListener);
        // The first background comes from resources. After a theme change, onThemeChanged replaces
        // it with the theme's c_dock color, which is a different color key.
        setBackgroundColor(getContext().getResources().getColor(net.fennora.carman.theme.dark.R.color.c_nav_mask_bg));
        ThemeManager.get().addThemeChangeListener(getContext(), this);
    }

    @Override
    protected void onAttachedToWindow() {
        // Registers again with each attach, pairing with the removals in onDetachedFromWindow, so
        // a view that is detached and reattached gets events again.
        super.onAttachedToWindow();
        ScreenBrightnessUtils.addScreenListener(this);
        ActivityStackManager.getInstance().addActivityLifeListener(lifecycleListener);
        ThemeManager.get().addThemeChangeListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters all three sources, so a detached view gets no screen, lifecycle or theme
        // callbacks.
        super.onDetachedFromWindow();
        ScreenBrightnessUtils.removeScreenListener(this);
        ActivityStackManager.getInstance().removeActivityLifeListener(lifecycleListener);
        ThemeManager.get().removeThemeChangeListener(this);
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PermissionAdapter2();
        recyclerView.setAdapter(adapter);
        // getItemCount is permissions.size() + 1, so the last layout position equals
        // permissions.size(). For example, 3 permissions give positions 0 to 3, and only position
        // 3 gets the 12 dp bottom gap.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 获取子项的布局位置
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                // 如果是最后一条，则设置 bottom padding
                if (position == permissions.size()) {
                    outRect.bottom = ScreenUtils.dp2px(getContext(), 12);
                } else {
                    outRect.bottom = 0;
                }
            }
        });
    }

    /**
     * Activity start and stop both schedule the same delayed overlay refresh. Neither does
     * anything while PermissionRequestActivity is the current activity.
     */
    private final ActivityStackManager.ActivityLifeListener lifecycleListener = new ActivityStackManager.ActivityLifeListener() {
		@Override
		public void onActivityStart(Activity activity) {
			if(isNotPermissionActivity()) {
				handler.removeMessages(1);
				handler.sendEmptyMessageDelayed(1, 200);
			}
		}

		@Override
		public void onActivityStop(Activity activity, int stopActivityCount) {
			if(isNotPermissionActivity()) {
				handler.removeMessages(1);
				handler.sendEmptyMessageDelayed(1, 200);
			}
		}
	};

    private boolean isNotPermissionActivity() {
		// Also true when no current activity is tracked, because instanceof gives false for null.
		return !(ActivityStackManager.getInstance().getCurrentActivity() instanceof PermissionRequestActivity);
	}

	@Override
    public void onSwitchPosition() {

    }

    @Override
    public void onThemeChanged(Theme theme) {
        L.d("FloatPermissionView", "onThemeChanged: " + theme);
        // Rebinding every row reruns bind and refreshTheme, which read the current theme from
        // ThemeManager, so row colors follow the switch.
        this.setBackgroundColor(theme.color(net.fennora.carman.theme.dark.R.color.c_dock));
        emptyView.onThemeChanged(theme);
        if(adapter != null) {
            ThreadUtils.runOnMainThread(() -> adapter.notifyDataSetChanged());
        }
    }

    @Override
    public void setAgainRequest(boolean is) {
        this.againRequest = is;
    }

    @Override
    public void setCurrentDisplayImg(int index) {
        // Turns the 0-based step index into an adapter position by skipping the header, then
        // rebinds the old and new rows only if they exist. For example, with 2 permissions (3
        // items) and the old value 1, index 1 gives 2, so rows 1 and 2 rebind. Index 2 gives 3,
        // which is not below 3, so only row 1 rebinds.
        int oldIndex = currentIndex;
        this.currentIndex = index + 1;
        if(oldIndex != currentIndex && oldIndex < adapter.getItemCount()) {
            ThreadUtils.runOnMainThread(() -> adapter.notifyItemChanged(oldIndex));
        }
        if(currentIndex < adapter.getItemCount()) {
            ThreadUtils.runOnMainThread(() -> adapter.notifyItemChanged(currentIndex));
        }
		// Refreshes the overlay at once, with no delay, and drops any delayed refresh still
		// pending.
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
    }

    @Override
    public void setResources(ArrayList<AppPermission> resources) {
        // ArrayList.equals compares the elements in order. Sending the same content again keeps
        // the retry state, and any difference resets it.
        if(!permissions.equals(resources)) {
            this.againRequest = false;
        }
        // Only the elements are taken, and the caller's list object is not kept. A caller that
        // clears its own list later does not empty this one.
        permissions.clear();
        permissions.addAll(resources);
        L.d("FloatPermissionView", " permissions size: " + resources.size() + ", isAgainRequest = " + againRequest);
        // Setting the same adapter again makes RecyclerView drop its current rows and bind them
        // all again against the new list.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void updateFrontDisplayTips() {
        // Hides the overlay without checking the screen or app state. A later message 1 can run
        // initDisplay and show it again.
        ThreadUtils.runOnMainThread(() -> {
            adapter.notifyItemChanged(currentIndex);
			emptyView.setVisibility(GONE);
        });
    }

    @Override
    public void whenScreenOff() {
		// Delayed like the lifecycle events, so a screen change that arrives alongside an activity
		// change leads to one refresh.
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, 200);
    }

    @Override
    public void whenScreenUserPresent() {
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, 200);
    }

    /**
     * The default refreshTheme does nothing. bindItem calls it only for position 0, where the
     * header holder overrides it.
     */
    private static abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        protected void refreshTheme() {

        }
    }

    private static class HeadViewHolder extends BaseViewHolder {
        TextView titleView;
        public HeadViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
        }

        @Override
        protected void refreshTheme() {
            // Reads the current theme at bind time rather than taking it as a parameter, so
            // notifyDataSetChanged in onThemeChanged is enough to recolor the header.
            Theme theme = ThemeManager.get().getTheme(itemView.getContext());
            titleView.setTextColor(theme.color(net.fennora.carman.theme.dark.R.color.c_t1));

        }
	}

    /**
     * Not static, because bind and the click handler read the outer view's againRequest,
     * currentIndex and isNotPermissionActivity.
     */
    private class PermissionViewHolder extends BaseViewHolder {
        private final TextView nameView;
        private final TextView descView;
        private final ImageView statusIcon;
        private final LinearLayout retryLayout;
        private final TextView requestView;
		private ImageView iconView;

        public PermissionViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_permission_name);
            descView = itemView.findViewById(R.id.tv_permission_desc);
            statusIcon = itemView.findViewById(R.id.iv_permission_icon);
            retryLayout = itemView.findViewById(R.id.ll_retry);
            requestView = itemView.findViewById(R.id.tv_request_permission);
            iconView = itemView.findViewById(R.id.iv_icon);
            retryLayout.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // A tap does nothing while MediaProjectService is already requesting a
                    // permission or PermissionRequestActivity is in front. A denied result is only
                    // logged.
                    if(MediaProjectService.getInstance().isRequestingPermission() || !isNotPermissionActivity()){
                        return;
                    }
                    DialogTips dialog = new DialogTips();
                    dialog.setShowLandScape(true);
                    dialog.setShowSafeDrive(true);
                    dialog.setShowToMirror(true);
                    dialog.setShowPostNotificationBar(true);
                    dialog.setShowOperateOnPhone(12);
                    dialog.setSwitchFront(false);
                    PermissionCheck.checkFennoRaPermissions(dialog, granted -> {
                        L.d("FloatPermissionView", "checkFennoRaPermissions: " + granted);
                        if (granted) {
                            MediaProjectService.getInstance().setPermissionGranted(true);
                        }
                    });
                }
            });
        }

        private void bind(AppPermission permission) {
            // Both the retry layout and the description show only on the row whose binding
            // position matches currentIndex, and the retry layout also needs againRequest.
            retryLayout.setVisibility(againRequest && getBindingAdapterPosition() == currentIndex ? VISIBLE : GONE);
            descView.setVisibility(getBindingAdapterPosition() == currentIndex ? VISIBLE : GONE);
			boolean isForeground = ActivityStackManager.getInstance().isAppStarted();
			// Stored flag read through SpUtil under the permission's own key, false if absent. It
			// decides only when the permission is neither granted nor denied.
			boolean isOpen = SpUtil.getBoolean(getContext(), permission.getSpKey(), false);
			// The order is: granted gives the granted icon, denied gives the denied icon, and
			// otherwise the stored flag picks between them. The description further down uses the
			// same order.
			if(permission.isGranted()){
				statusIcon.setImageResource(permission.getGrantedIcon());
			}else if(permission.isDenied()){
				statusIcon.setImageResource(permission.getDeniedIcon());
			}else{
				if(isOpen){
					statusIcon.setImageResource(permission.getGrantedIcon());
				}else {
					statusIcon.setImageResource(permission.getDeniedIcon());
				}
			}
            String permissionName = permission.getName();
            nameView.setText(permissionName);
            Theme theme = ThemeManager.get().getTheme(getContext());
			// The permission type picks the leading icon, and any unmatched type falls back to the
			// same drawable as type 17. For type 20 the drawable also depends on the OS: API 35
			// (VANILLA_ICE_CREAM) or newer uses the screen icon, and older versions use the
			// screenshot icon.
			if(permission.getType() == 20){
				iconView.setImageDrawable(theme.drawable(getContext() , Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM? net.fennora.carman.theme.dark.R.drawable.theme_ivi_purview_ic_screen : net.fennora.carman.theme.dark.R.drawable.theme_ivi_purview_ic_screenshot));
			}else if(permission.getType() == 17){
				iconView.setImageDrawable(theme.drawable(getContext() , net.fennora.carman.theme.dark.R.drawable.theme_ivi_purview_ic_suspension));
			}else if(permission.getType() == 26){
				iconView.setImageDrawable(theme.drawable(getContext() , net.fennora.carman.theme.dark.R.drawable.theme_ivi_purview_ic_app_status));
			}else if(permission.getType() == 18){
				iconView.setImageDrawable(theme.drawable(getContext() , net.fennora.carman.theme.dark.R.drawable.theme_ivi_purview_ic_notify));
			}else if(permission.getType() == 15){
				iconView.setImageDrawable(theme.drawable(getContext() , net.fennora.carman.theme.dark.R.drawable.theme_ivi_purview_ic_near_devices));
			}else {
				iconView.setImageDrawable(theme.drawable(getContext() , net.fennora.carman.theme.dark.R.drawable.theme_ivi_purview_ic_suspension));
			}
			// While the phone app is not started, the status text is replaced by a prompt that
			// formats in the app's own name.
			if(isForeground) {
				if(permission.isGranted()){
					descView.setText(permission.getGrantedDesc());
				}else if(permission.isDenied()){
					descView.setText(permission.getDeniedDesc());
				}else{
					if(isOpen){
						descView.setText(permission.getGrantedDesc());
					}else {
						descView.setText(permission.getDeniedDesc());
					}
				}

            }else {
                String appName = AppInfoUtil.getSelfAppName(getContext());
                descView.setText(String.format(Locale.getDefault(), getContext().getString(net.fennora.carman.common.R.string.please_open_app_and_go_setting), appName));
            }
            String p = permission.getExtraTip();
            // The extra tip is appended to whatever text was chosen above, for example "Denied
            // text  (tip)". It is appended only while the permission is neither granted nor
            // recorded as open without an explicit denial.
            if(!TextUtils.isEmpty(p)) {
				if(permission.isGranted() || (isOpen && !permission.isDenied())){
				}else{
					String s = String.format("%s  (%s)", descView.getText(), p);
					descView.setText(s);
				}
            }
            // Runs on every bind, so a recycled holder picks up the current theme's colors.
            applyTheme(theme);

        }

        private void applyTheme(Theme theme) {
            L.d("FloatPermissionView", "THEME:" + theme.isDark());
            itemView.setBackgroundResource(net.fennora.carman.common.R.drawable.bg_item_float_permission);
            nameView.setTextColor(theme.color(net.fennora.carman.theme.dark.R.color.c_t1));
            descView.setTextColor(theme.color(net.fennora.carman.theme.dark.R.color.c_t2));
            retryLayout.setBackgroundResource(net.fennora.carman.common.R.drawable.theme_bg_radius_5_button);
            requestView.setTextColor(theme.color(net.fennora.carman.theme.dark.R.color.c_t3));
        }
    }

    /**
     * View type 1 is the header and view type 2 is a permission row, chosen only by whether the
     * position is 0.
     */
    private class PermissionAdapter2 extends RecyclerView.Adapter<BaseViewHolder> {
		@Override
		public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if(viewType == 1) {
                return new HeadViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_float_mirror_head, parent, false));
            }else {
                return new PermissionViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_float_mirror_pemission, parent, false));
            }
		}

		@Override
		public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            bindItem(holder, position);
		}

        public void bindItem(@NonNull BaseViewHolder holder, int position) {
            // A position past the list is left unbound, and the instanceof check keeps a header
            // holder from being bound as a permission row.
            if(position == 0) {
                holder.refreshTheme();
            }else if(position < permissions.size() + 1){
                if(holder instanceof PermissionViewHolder) {
                    AppPermission permission = permissions.get(position - 1);
                    ((PermissionViewHolder) holder).bind(permission);
                }
            }
        }

        @Override
		public int getItemCount() {
			// The +1 is the header, so an empty list still shows the header row alone.
			return permissions.size() + 1;
		}

        @Override
        public int getItemViewType(int position) {
            if(position == 0) {
                return 1;
            }else {
                return 2;
            }
        }
    }

}
