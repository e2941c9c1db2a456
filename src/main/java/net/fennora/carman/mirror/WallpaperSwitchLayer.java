/*
 * Settings screen in the mirror layer stack for a custom wallpaper: it previews the saved image,
 * lets the user pick a new photo and turns the wallpaper feature on or off. Picking a photo saves
 * nothing here; the chosen URI is handed to WallpaperClipLayer through LayerRouter. State is
 * shared through SpUtil preferences: the image path, its saved width and height, the switch flag
 * and a channel value. onCreate must run before onResume, because onResume sizes and fills the
 * preview view that onCreate looks up.
 */
package net.fennora.carman.mirror;

import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.model.TaggedValue;

import authorization.AuthorizationDevicePresenter;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.MediaDataCache;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.McuDataConfig;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.view.CommonTitleView;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.ec.R;
import net.fennora.carman.utils.ConnectHelper;
import net.fennora.carman.utils.DensityUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PhotoPickerHelper;
import net.fennora.carman.utils.Protocol;
import net.fennora.carman.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;

public class WallpaperSwitchLayer extends MirrorLayer {
    /**
     * Preference key of the saved wallpaper width
     */
    public static String WIDTH_WALL_PAPER = "WIDTH_WALL_PAPER";
    /**
     * Preference key of the saved wallpaper height
     */
    public static String HEIGHT_WALL_PAPER = "HEIGHT_WALL_PAPER";

    private ImageView wallpaperView;
    private TextView changeTextView;
    private CheckBox switchCheckBox;
    /**
     * Created in onCreate and released with cleanup() in onDestroy; picker results come back
     * through the listener passed to its constructor.
     */
    private PhotoPickerHelper photoPickerHelper;

    @Override
    public String TAG() {
        return "SwitchWallpaperLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.wall_paper_layer;
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        wallpaperView = root.findViewById(R.id.iv_wall_paper);
        CommonTitleView titleView = root.findViewById(R.id.ctv_title);
        titleView.setTitleText(net.fennora.carman.common.R.string.wallpaper_custom);
        // Only the back action does anything: it finishes this layer; title and right clicks are
        // ignored.
        titleView.setOnTitleClickListener(new CommonTitleView.TitleClickListener() {
            @Override
            public void onTitleClick() {
            }

            @Override
            public void onRightClick() {

            }

            @Override
            public void onBackClick() {
                finish();
            }
        });

        // Initialize photo picker helper
        photoPickerHelper = new PhotoPickerHelper(getContext(), new PhotoPickerHelper.OnPhotoResultListener() {
            @Override
            public void onPhotoSelected(android.net.Uri photoUri) {
                // A null URI ends the flow with nothing shown; otherwise the URI travels as a
                // string under the extra_image_uri key to a new WallpaperClipLayer.
                if (photoUri != null) {
                    L.d(TAG(), "onPhotoSelected: imageUri=" + photoUri);
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_image_uri", photoUri.toString());
                    LayerRouter.getInstance().showFragmentWithArgs(new WallpaperClipLayer(), bundle);
                }
            }

            @Override
            public void onError(String error) {
                L.e(TAG(), "Photo picker error: " + error);
            }
        });

        changeTextView = root.findViewById(R.id.tv_wall_paper_change);
        changeTextView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (photoPickerHelper != null) {
                    photoPickerHelper.pickPhoto();
                }
            }
        });

        switchCheckBox = root.findViewById(R.id.cb_lock_float_button);
        // The switch starts from the moto_wallpaper_switch preference, unchecked when it was never
        // saved.
        switchCheckBox.setChecked(SpUtil.getBoolean(getContext(), "moto_wallpaper_switch", false));
        switchCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            L.d(TAG(), "onCheckedChanged: " + isChecked);
            // The flag is written before the event is posted, so a subscriber that reads the
            // preference on receipt sees the new value.
            SpUtil.put(this.getContext(), "moto_wallpaper_switch", isChecked);
            EventBus.getDefault().post(new TaggedValue(1904));
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (photoPickerHelper != null) {
            photoPickerHelper.cleanup();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String imageUri = SpUtil.getString(getContext(), "moto_wallpaper_path", "");
        Uri localImage = Uri.parse(imageUri);
        // Posting defers the sizing until the view has been laid out, so getWidth() returns the
        // real width instead of 0.
        wallpaperView.post(() -> {
            int viewWidth = wallpaperView.getWidth();
            int wallpaperWidth = SpUtil.getInt(getContext(), WIDTH_WALL_PAPER, 0);
            int wallpaperHeight = SpUtil.getInt(getContext(), HEIGHT_WALL_PAPER, 0);
            ViewGroup.LayoutParams layoutParams = wallpaperView.getLayoutParams();
            // Fit the view to its own width with the saved wallpaper's aspect ratio,
            // capping the height at 252dp
            if (wallpaperWidth != 0) {
                // Example: a 600px wide view and a saved 1080x1920 image give 600 * (1920 / 1080)
                // = 1066px, which is then cut to 252dp (504px at a density of 2).
                layoutParams.width = viewWidth;
                layoutParams.height = (int) (viewWidth * ((float) wallpaperHeight / wallpaperWidth));
                if (layoutParams.height > DensityUtils.dipTopx(getContext(), 252)) {
                    layoutParams.height = DensityUtils.dipTopx(getContext(), 252);
                }
            } else {
                // With no saved size the 18:24 ratio gives 600 * 24 / 18 = 800px for a 600px view,
                // again capped at 252dp; the two checks below may replace this height.
                layoutParams.width = viewWidth;
                // default aspect ratio is 18 : 24 when no wallpaper size was saved
                layoutParams.height = (int) (viewWidth * (24.f / 18.f));
                if (layoutParams.height > DensityUtils.dipTopx(getContext(), 252)) {
                    layoutParams.height = DensityUtils.dipTopx(getContext(), 252);
                }
                // A capture config from MediaProjectService overrides the default ratio with its
                // cached video size; 1280x720 on a 600px view gives 600 * 720 / 1280 = 337px.
                Protocol.ReqConfigCapture reqConfigCapture = MediaProjectService.getInstance().getDefaultReqConfigCapture();
                if (reqConfigCapture != null) {
                    Point deviceVideoSize = reqConfigCapture.getCacheVideoSize();
                    L.d(TAG(), "onResume: deviceVideoSize=" + deviceVideoSize + ", width=" + viewWidth + ", floatWidth=" + DensityUtils.dipTopx(getContext(), 252));
                    layoutParams.width = viewWidth;
                    layoutParams.height = (int) (viewWidth * ((float) deviceVideoSize.y / deviceVideoSize.x));
                    L.d(TAG(), "onResume: params.height=" + layoutParams.height + "    " + ((float) deviceVideoSize.y / deviceVideoSize.x));
                    if (layoutParams.height > DensityUtils.dipTopx(getContext(), 252)) {
                        layoutParams.height = DensityUtils.dipTopx(getContext(), 252);
                    }
                } else if (MediaDataCache.getInstance().getDataConfig() != null) {
                    McuDataConfig dataConfig = MediaDataCache.getInstance().getDataConfig();
                    layoutParams.width = viewWidth;
                    layoutParams.height = (int) (viewWidth * ((float) dataConfig.layoutB / dataConfig.layoutA));
                    if (layoutParams.height > DensityUtils.dipTopx(getContext(), 252)) {
                        layoutParams.height = DensityUtils.dipTopx(getContext(), 252);
                    }
                }
            }
            // Whichever branch ran, the computed width and height are applied once here.
            wallpaperView.setLayoutParams(layoutParams);
            // The saved image is shown only when a non-empty path is stored and isChangeChannel
            // returns false for the current authorization channel; an empty stored path parses to
            // an empty string and falls to the default branch.
            if (localImage != null && !localImage.toString().isEmpty() && !ConnectHelper.get().isChangeChannel(AuthorizationDevicePresenter.getChannel())) {
                RequestManager requestManager = Glide.with(getContext());
                // Center-crop first, then 12dp rounded corners; if the URI fails to load, the
                // bundled default wallpaper drawable is shown.
                requestManager.load(localImage)
                        .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(DensityUtils.dipTopx(getContext(), 12))))
                        .error(net.fennora.carman.ec.R.drawable.theme_ivi_custom_img_wallpaper)
                        .into(wallpaperView);
            } else {
                // The default branch records the current authorization channel under
                // sp_channel_moto and clears the saved path, so later resumes keep showing the
                // default until a new path is stored.
                L.d(TAG(), "onResume: Using default wallpaper image." + ConnectHelper.get().isChangeChannel(SpUtil.getChannel(getContext())));
                SpUtil.put(AppContext.getApplication(), "sp_channel_moto", AuthorizationDevicePresenter.getChannel());
                SpUtil.put(getContext(), "moto_wallpaper_path", "");
                RequestManager requestManager = Glide.with(getContext());
                requestManager.load(net.fennora.carman.ec.R.drawable.theme_ivi_custom_img_wallpaper)
                        .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(DensityUtils.dipTopx(getContext(), 12))))
                        .error(net.fennora.carman.ec.R.drawable.theme_ivi_custom_img_wallpaper)
                        .into(wallpaperView);
            }
        });
    }
}
