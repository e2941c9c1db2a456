package net.fennora.carman.common.avatar;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.mirror.WallpaperClipImageView;
import net.fennora.carman.mirror.WallpaperClipView;

import org.greenrobot.eventbus.EventBus;

public final class ImageClipLayer extends MirrorLayer implements UploadCallback {
    protected RelativeLayout backLayout, confirmLayout;
    protected TextView titleView;

    protected TextView confirmText;
    protected WallpaperClipImageView clipImage;
    protected WallpaperClipView clipFrame;
    protected PhotoUpImageItem item;
    protected AvatarUploadPresenter uploader;

    @Override
    public void onUploadSuccess() {
    }

    @Override
    public void onUploadFinished(boolean success) {
        confirmLayout.setEnabled(true);
        if (success) {
            setResult(-1);
            finish();
            EventBus.getDefault().post("update_avatar");
        }
    }

    @Override
    public String TAG() {
        return "ImageClipLayer";
    }


    public Bitmap clipBitmap() {
        return clipImage.clip();
    }

    public void goBack() {
        LayerRouter.getInstance().popLayer();
    }


    /**
     * This is set only at creation. The 300 ms guard therefore rejects confirm taps made within
     * 300 ms of the layer opening, not taps close to each other.
     */
    private long lastClickTime;
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            int id = v.getId();
            if (id == R.id.rl_left) {
                goBack();
            } else if (id == R.id.rl_right) {
                // The clip is taken before the guard check, so a rejected tap still clips.
                Bitmap bitmap = clipBitmap();
                if (System.currentTimeMillis() - lastClickTime < 300) {
                    Log.d("ImageClipLayer", "onSingleClick: to fast wait cache timeMillis=" + lastClickTime);
                    return;
                }
                uploader.uploadAvatar(bitmap);
                // The button is re-enabled by onUploadFinished whether the upload succeeded or
                // failed.
                confirmLayout.setEnabled(false);
            }

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_system_personal_details_image_clip;
    }

    public void setTitle() {
        titleView.setText(R.string.system_personal_details_clip_photo);
    }

    public void loadImage() {

        String filePath = null;
        if (item != null) {
            filePath = item.getImagePath();
        }
        // With a null item or an empty path, nothing is loaded and the clip view stays empty.
        if (!TextUtils.isEmpty(filePath)) {
            if (!filePath.startsWith("local://")) {
                // Any other string, such as a content URI from the picker, is handed to Glide as
                // is.
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(getContext().getApplicationContext()).load(filePath).apply(options).into(clipImage);
            } else {
                String internalPath = filePath.substring(8);
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(getContext().getApplicationContext()).load("file:///android_asset/" + internalPath).apply(options).into(clipImage);
            }
        }
    }


    public void showConfirmButton() {
        confirmLayout.setVisibility(View.VISIBLE);
        confirmText.setVisibility(View.VISIBLE);
        confirmText.setText(R.string.system_personal_details_upload);
    }

    @Override
    public void onCreate(View rootView) {
        super.onCreate(rootView);
        backLayout = rootView.findViewById(R.id.rl_left);
        titleView = rootView.findViewById(R.id.tv_title);
        confirmLayout = rootView.findViewById(R.id.rl_right);
        confirmText = rootView.findViewById(R.id.tv_right);
        clipImage = rootView.findViewById(R.id.clipImageView);
        clipFrame = rootView.findViewById(R.id.clipView);
        clipImage.setClipRatio(1, 1);

        confirmLayout.setOnClickListener(clickListener);
        backLayout.setOnClickListener(clickListener);

        uploader = new AvatarUploadPresenter(getContext(), this);
        Bundle bundle = getArguments();
        // getArguments is assumed non-null; callers open this layer with an argument bundle.
        item = bundle.getParcelable("IMAGE_CLIP_FLAG");
        setTitle();
        showConfirmButton();
        loadImage();
        // Starts the 300 ms window in which confirm taps are ignored.
        lastClickTime = System.currentTimeMillis();
    }
}
