/*
 * Lets the user crop an image into a wallpaper whose aspect ratio comes from the connection's
 * capture or layout config. onCreate loads the image named by the "extra_image_uri" argument into
 * the crop image view, then sets one ratio on both the frame view and the image view. The save
 * button crops the image, writes a JPEG under the app's files directory, stores its file URI under
 * "moto_wallpaper_path", posts event type 1904 and finishes with RESULT_OK. Any failure while
 * saving finishes the layer without setting a result.
 */
package net.fennora.carman.mirror;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.model.TaggedValue;

import java.io.File;
import java.io.FileOutputStream;

import net.fennora.carman.common.base.McuDataConfig;
import net.fennora.carman.common.base.MediaDataCache;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.view.CommonTitleView;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.ec.R;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.Protocol;
import net.fennora.carman.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;

public class WallpaperClipLayer extends MirrorLayer {

    private WallpaperClipImageView clipImageView;

    private WallpaperClipView clipView;

    /**
     * Set only from a non-null argument string; loadImage does nothing while it is null.
     */
    private Uri imageUri;

    @Override
    public String TAG() {
        return "WallpaperClipLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_wallpaper_clip;
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        CommonTitleView titleView = root.findViewById(R.id.ctv_title);
        titleView.setTitleText(net.fennora.carman.common.R.string.wallpapering_pape_change);
        TextView tvSave = root.findViewById(R.id.tv_save);
        // Taps reach saveClippedWallpaper through ThrottledClickListener's onSingleClick, not
        // onClick.
        tvSave.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                saveClippedWallpaper();
            }
        });
        titleView.setOnTitleClickListener(new CommonTitleView.TitleClickListener() {
            @Override
            public void onRightClick() {

            }

            @Override
            public void onTitleClick() {

            }

            @Override
            public void onBackClick() {
                finish();
            }
        });
        clipImageView = root.findViewById(R.id.clipImageView);
        clipView = root.findViewById(R.id.clipView);

        Bundle arguments = getArguments();
        if (arguments != null) {
            String uri = arguments.getString("extra_image_uri");
            if (uri != null){
                imageUri = Uri.parse(uri);
                loadImage();
            }
        }
        // Runs whether or not an image arrived, so the crop frame always gets a ratio. When an
        // image loads, loadImage has already applied it once.
        setupClipViewRatio();
    }

    private void saveClippedWallpaper() {
        // Every early return and the catch finish the layer, so a failed save closes it without
        // RESULT_OK.
        if (clipImageView == null) {
            L.e("WallpaperClipLayer", "ClipImageView is null");
            finish();
            return;
        }

        try {
            // 使用 ClipImageView 裁剪图片
            Bitmap clippedBitmap = clipImageView.clip();

            if (clippedBitmap == null) {
                L.e("WallpaperClipLayer", "Cropped bitmap is null");
                finish();
                return;
            }

            // 创建壁纸目录
            File wallpaperDir = new File(getContext().getFilesDir(), "wallpapers");
            // If the directory cannot be made, opening the stream below throws, and the catch
            // finishes the layer.
            if (!wallpaperDir.exists()) {
                wallpaperDir.mkdirs();
            }

            // 创建新的文件名
            String fileName = "wallpaper_" + System.currentTimeMillis() + ".jpg";
            // The millisecond timestamp in the name gives each save its own file, and earlier
            // wallpapers are left on disk.
            File newFile = new File(wallpaperDir, fileName);

            // 保存裁剪后的图片
            FileOutputStream fos = new FileOutputStream(newFile);
            // JPEG at quality 90 out of 100.
            clippedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();

            Uri savedUri = Uri.fromFile(newFile);
            // The stored value is a file URI string rather than a plain path.
            SpUtil.put(getContext(), "moto_wallpaper_path", savedUri.toString());

            L.d("WallpaperClipLayer", "Wallpaper saved: " + savedUri);

            // 发送事件中心通知
            EventBus.getDefault().post(new TaggedValue(1904));

            // Result and finish come after the preference write and the type 1904 post, so the
            // caller sees OK only once the new path is stored.
            setResult(Activity.RESULT_OK);
            finish();

        } catch (Exception e) {
            L.e("WallpaperClipLayer", "Error cropping and saving wallpaper: " + e.getMessage());
            finish();
        }
    }

    private void loadImage() {
        if (imageUri == null || clipImageView == null) {
            return;
        }
        // Both the disk cache and the memory cache are skipped, so the image is read fresh from
        // its URI on each load.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);

        Glide.with(getContext())
                .load(imageUri)
                .apply(requestOptions)
                .into(clipImageView);
        setupClipViewRatio();
    }


    private void setupClipViewRatio() {
        // The defaults of 3 by 4 apply only when no ratio has been saved and neither config below
        // matches.
        int floatWidth = SpUtil.getInt(getContext(), WallpaperSwitchLayer.WIDTH_WALL_PAPER, 3);
        int floatHeight = SpUtil.getInt(getContext(), WallpaperSwitchLayer.HEIGHT_WALL_PAPER, 4);
        Protocol.ReqConfigCapture defaultReqConfigCapture = MediaProjectService.getInstance().getDefaultReqConfigCapture();
        // A non-legacy connection with a capture config takes the cached video size; for example,
        // 1920x720 gives a 1920:720 frame. A legacy connection with a data config takes layoutA
        // and layoutB instead. Whichever applies is saved back, so later runs start from it.
        if (defaultReqConfigCapture != null && !PxcManager.getInstance(getContext()).isLegacyPxcType()) {
            Point deviceVideoSize = defaultReqConfigCapture.getCacheVideoSize();
            L.d("WallpaperClipLayer", "setupClipViewRatio: deviceVideoSize=" + deviceVideoSize);
            floatWidth = deviceVideoSize.x;
            floatHeight = deviceVideoSize.y;
            SpUtil.put(getContext(), WallpaperSwitchLayer.WIDTH_WALL_PAPER, floatWidth);
            SpUtil.put(getContext(), WallpaperSwitchLayer.HEIGHT_WALL_PAPER, floatHeight);
        } else if (MediaDataCache.getInstance().getDataConfig() != null && PxcManager.getInstance(getContext()).isLegacyPxcType()) {
            McuDataConfig config = MediaDataCache.getInstance().getDataConfig();
            L.d("WallpaperClipLayer", "setupClipViewRatio: config=" + config);
            floatWidth = config.layoutA;
            floatHeight = config.layoutB;
            SpUtil.put(getContext(), WallpaperSwitchLayer.WIDTH_WALL_PAPER, floatWidth);
            SpUtil.put(getContext(), WallpaperSwitchLayer.HEIGHT_WALL_PAPER, floatHeight);
        }
        L.d("WallpaperClipLayer", "setupClipViewRatio: floatWidth=" + floatWidth + ", floatHeight=" + floatHeight);
        // Both views get the same width and height so the frame and the image view agree.
        if (clipView != null) {
            clipView.setClipRatio(floatWidth, floatHeight);
        }
        if (clipImageView != null) {
            clipImageView.setClipRatio(floatWidth, floatHeight);
        }
    }
}
