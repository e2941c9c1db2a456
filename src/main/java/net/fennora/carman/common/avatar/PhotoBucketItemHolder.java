/*
 * Holds one inflated grid cell (image, name and count views) and fills it either for a bucket or
 * for a single image. Thumbnails load through Glide with the application context. bindBucket tells
 * device albums from bundled default avatars by whether the asset name is empty. Albums show their
 * name and a cover from their first image. Assets show only the image, read from android_asset.
 */
package net.fennora.carman.common.avatar;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;

public class PhotoBucketItemHolder {
    protected View itemView;
    protected TextView nameView;
    protected TextView countView;
    protected ImageView image;
    protected PhotoUpImageBucket bucket;
    protected PhotoUpImageItem item;


    public PhotoBucketItemHolder() {
        // Inflating with a null parent means the root's layout_ attributes are not applied until
        // the adapter places the view.
        itemView = LayoutInflater.from(AppContext.getApplication()).inflate(R.layout.fragment_system_personal_details_imagelist_item, null);
        bindViews(itemView);
    }

    private void bindViews(View view) {
        image = view.findViewById(R.id.image);
        nameView = view.findViewById(R.id.tvName);
        countView = view.findViewById(R.id.tvCount);
    }

    public View getView() {
        return itemView;
    }


    public void bindBucket(PhotoUpImageBucket bucket) {
        // The album branch needs an empty asset name and at least one image. A bucket with no
        // asset name and no images falls to the asset branch.
        if (TextUtils.isEmpty(bucket.getAssetName()) && !bucket.getImageList().isEmpty()) {
            this.bucket = bucket;
            nameView.setVisibility(View.VISIBLE);
            countView.setVisibility(View.VISIBLE);

            // Appending "" turns a null bucket name into the text "null" instead of passing null.
            nameView.setText(bucket.getBucketName() + "");
            String filePath = bucket.getImageList().get(0).getImagePath();
            File file = new File(filePath);
            // A missing cover file starts no load; a reused view's previous image is cleared.
            if (file.exists()) {
                // If the load fails, the no_pic drawable from the dark theme is shown.
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(net.fennora.carman.theme.dark.R.drawable.no_pic);
                Glide.with(AppContext.getApplication()).load(file).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(image);
            } else {
                Glide.with(AppContext.getApplication()).clear(image);
            }
        } else {
            this.bucket = bucket;
            nameView.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(net.fennora.carman.theme.dark.R.drawable.no_pic);
            Glide.with(AppContext.getApplication()).load("file:///android_asset/" + bucket.getAssetName()).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(image);
        }
    }

    public void bindItem(PhotoUpImageItem item) {
        this.item = item;
        nameView.setVisibility(View.GONE);
        countView.setVisibility(View.GONE);
        String filePath = item.getImagePath();
        File file = new File(filePath);
        // When the file is missing, no load starts and the image view is left as it was.
        if (file.exists()) {
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(net.fennora.carman.theme.dark.R.drawable.no_pic);
            Glide.with(AppContext.getApplication()).load(file).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(image);

        }
    }
}
