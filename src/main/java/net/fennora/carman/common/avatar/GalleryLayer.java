/*
 * Lets the user pick an avatar from a grid. The grid shows bundled default avatar assets first,
 * then photo buckets from the device. A choice goes either to a clip layer or to a bucket's image
 * list. On creation the layer binds its views and builds a GalleryPresenter, which loads buckets
 * asynchronously and calls back showBuckets. It also launches the system photo picker right away,
 * and a picked URI goes straight to ImageClipLayer. Any result from a layer started here is handed
 * to this layer's own caller, and this layer then finishes, so the chosen avatar flows back
 * through it.
 */
package net.fennora.carman.common.avatar;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.view.OnItemSingleClickListener;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PhotoPickerHelper;

public final class GalleryLayer extends MirrorLayer implements GalleryView{
    protected RelativeLayout backLayout;
    protected TextView titleView;
    private ImageView leftIcon;

    protected GalleryPresenter presenter;
    protected GalleryAdapter adapter;
    protected GridView gridView;
    private PhotoPickerHelper photoPicker;


    /**
     * These are asset file names of the built-in avatars. showBuckets prepends one asset-only
     * bucket per name, in this order.
     */
    private String[] defaultAvatars =
            {"user_default_1.png",
                    "user_default_2.png",
                    "user_default_3.png",
                    "user_default_4.png",
                    "user_default_5.png",
                    "user_default_6.png",
                    "user_default_7.png",
                    "user_default_8.png"};
    /**
     * Every launch shares this request code. Once openBucket sets it to 11133, later clip launches
     * also use 11133.
     */
    private int requestCode = 11103;

    /**
     * Re-applies this layer's current configuration and display metrics to its own resources and
     * to the application resources, so lookups through either use the same settings.
     */
    private void refreshResources() {
        Context context = getContext();
        Configuration config = context.getResources().getConfiguration();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        context.getResources().updateConfiguration(config, dm);
        AppContext.getApplication().getResources().updateConfiguration(config, dm);
    }


    @Override
    public void onCreate(View rootView) {
        super.onCreate(rootView);
        refreshResources();
        backLayout = rootView.findViewById(R.id.rl_left);
        titleView = rootView.findViewById(R.id.tv_title);
        leftIcon=rootView.findViewById(R.id.iv_left);
        gridView = rootView.findViewById(R.id.gv);

        backLayout.setOnClickListener(backClickListener);
        gridView.setOnItemClickListener(itemClickListener);
        titleView.setText(R.string.system_personal_details_select_gallery);

        //set gridview params
        setGridColumns(false);

        //load data
        presenter = new GalleryPresenter(this);
        // A null URI from the picker is ignored. Any other URI is wrapped as an image item and
        // opened for clipping.
        photoPicker = new PhotoPickerHelper(getContext(), new PhotoPickerHelper.OnPhotoResultListener() {
            @Override
            public void onPhotoSelected(Uri photoUri) {
                if (photoUri != null) {
                    PhotoUpImageItem item = new PhotoUpImageItem();
                    item.setImagePath(photoUri.toString());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("IMAGE_CLIP_FLAG", item);
                    LayerRouter.getInstance().startForResultWithArgs(new ImageClipLayer(), bundle, requestCode);
                }
            }

            @Override
            public void onError(String error) {
                L.e("GalleryLayer", "Photo picker error: " + error);
            }
        });
        // The picker opens on every creation, before the bucket list has loaded.
        photoPicker.pickPhoto();
        presenter.load();
    }

    /**
     * Passing true gives 4 columns with spacing left unchanged. Passing false gives 3 columns with
     * 1 pixel of horizontal spacing. Only false is used here.
     */
    private void setGridColumns(boolean theme) {
        if (theme) {
            gridView.setNumColumns(4);
        } else {
            gridView.setNumColumns(3);
            gridView.setHorizontalSpacing(1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_system_personal_details_imagelist;
    }

    @Override
    public String TAG() {
        return "GalleryLayer";
    }

    public void goBack() {
        LayerRouter.getInstance().popLayer();
    }
    private ThrottledClickListener backClickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            goBack();
        }
    };

    @Override
    public void showBuckets(List bucketlist) {
        // Walking backwards and inserting at index 0 keeps the defaults in array order at the
        // front. The list ends up as user_default_1 to user_default_8, then the loaded buckets.
        // This mutates the caller's list, so it must be modifiable.
        for (int i = defaultAvatars.length - 1; i >= 0; i--) {
            PhotoUpImageBucket photoUpImageBucket = new PhotoUpImageBucket();
            photoUpImageBucket.setAssetName(defaultAvatars[i]);
            bucketlist.add(0, photoUpImageBucket);
        }
        // The first call creates the adapter. Later calls swap the data into the existing adapter.
        if (adapter == null) {
            adapter = new GalleryAdapter(bucketlist);
            gridView.setAdapter(adapter);
        } else {
            adapter.setmDataList(bucketlist);
        }
    }

    @Override
    public void openBucket(PhotoUpImageBucket bucket) {
        //open a bucket
        Bundle bundle = new Bundle();
        bundle.putParcelable("IMAGE_LIST_SUB_DATA_FLAG", bucket);
        //重新设置！
        requestCode = 11133;
        // Uses the request code that was just set to 11133.
        LayerRouter.getInstance().startForResultWithArgs(new SubImageListFragment(), bundle, requestCode);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (photoPicker != null) {
            photoPicker.cleanup();
        }
    }

    private OnItemSingleClickListener itemClickListener = new OnItemSingleClickListener() {

        @Override
        public void onItemSingleClick(AdapterView<?> parent, View view, int position, long id) {
            PhotoUpImageBucket bucket = adapter.getItem(position);

            if (TextUtils.isEmpty(bucket.getAssetName())) {
                presenter.openBucket(bucket);
            } else {
                PhotoUpImageItem item = new PhotoUpImageItem();
                item.setImageName(bucket.getAssetName());
                item.setImagePath("local://" + bucket.getAssetName());
                Bundle bundle = new Bundle();
                bundle.putParcelable("IMAGE_CLIP_FLAG", item);

                LayerRouter.getInstance().startForResultWithArgs(new ImageClipLayer(), bundle, requestCode);
            }
        }
    };

    @Override
    public void onLayerResult(int requestCode, int resultCode, Bundle datas) {
        // The request code is not checked, so the result of any started layer is forwarded and
        // this layer closes.
        super.onLayerResult(requestCode, resultCode, datas);
        setResult(resultCode, datas);
        finish();
    }
}
