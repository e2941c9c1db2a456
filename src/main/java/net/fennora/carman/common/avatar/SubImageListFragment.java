/*
 * Shows the images of one album in a grid and hands a tapped image on for clipping. onCreate finds
 * the views, binds the click listeners, builds the presenter, sets the title and then loads the
 * images. The images come from the bucket in the arguments. A tapped item is sent to an
 * ImageClipLayer started for a result. Whatever result comes back is passed straight on to this
 * layer's caller before the layer closes.
 */
package net.fennora.carman.common.avatar;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.view.OnItemSingleClickListener;
import net.fennora.carman.common.view.ThrottledClickListener;

public final class SubImageListFragment extends MirrorLayer implements AvatarMarker {

    protected RelativeLayout backButton;
    protected TextView titleText;
    protected GridView imageGrid;

    /**
     * Raw list taken from the bucket. It stays null when no bucket was passed.
     */
    protected List images;           //相册组数据
    protected SubImageListAdapter adapter;

    protected ImageListPresenter presenter;

    /**
     * Code sent with the clip request. onLayerResult does not check it, so any returned result is
     * treated the same way.
     */
    private int requestCode = 11103;


    @Override
    public String TAG() {
        return "SubImageListLayer";
    }

    private OnItemSingleClickListener itemClickListener = new OnItemSingleClickListener() {
        @Override
        public void onItemSingleClick(AdapterView parent, View view, int position, long id) {
            // The position indexes the adapter, which was built from the images, so the item is
            // the tapped image.
            PhotoUpImageItem item = adapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("IMAGE_CLIP_FLAG", item);
            LayerRouter.getInstance().startForResultWithArgs(new ImageClipLayer(), bundle, requestCode);
        }
    };

    private ThrottledClickListener backClickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            goBack();
        }
    };

    public void goBack() {
        LayerRouter.getInstance().popLayer();
    }

    public void setTitle() {
        titleText.setText(R.string.system_personal_details_select_photo);
    }

    public void loadImages() {
        //加载相册组数据
        Bundle args = getArguments();
        // With no arguments or no bucket, images keeps its previous value, null on first load, and
        // the adapter is built from that.
        if (args != null) {
            PhotoUpImageBucket bucket = args.getParcelable("IMAGE_LIST_SUB_DATA_FLAG");
            if (bucket != null) {
                images = bucket.getImageList();
            }
        }
        // Needs imageGrid to be set already, which is why onCreate calls this only after finding
        // the views.
        adapter = new SubImageListAdapter(images);
        //设置组适配器
        imageGrid.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_system_personal_details_imagelist;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        //获取控件
        View topView = view.findViewById(R.id.top);
        backButton = topView.findViewById(R.id.rl_left);
        titleText = topView.findViewById(R.id.tv_title);
        imageGrid = view.findViewById(R.id.gv);

        //绑定事件
        backButton.setOnClickListener(backClickListener);
        imageGrid.setOnItemClickListener(itemClickListener);

        //初始化控制器
        presenter = new ImageListPresenter(this);

        // These two calls come last because they use titleText and imageGrid, which are assigned
        // just above.
        setTitle();
        loadImages();
    }

    @Override
    public void onLayerResult(int requestCode, int resultCode, Bundle data) {
        super.onLayerResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();
    }
}
