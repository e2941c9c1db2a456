/*
 * Shows the recorder's downloaded and still-downloading files in a vertical RecyclerView, with a
 * placeholder text view shown when the list is empty. A RecordOperationsImpl presenter supplies
 * both lists and calls back into this layer to open files, redraw a failed row or reload the data.
 * Download events from the EventBus also trigger a reload. onCreate must build the presenter
 * before the adapter that takes it, and both before the first data load.
 */
package jaldano;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import net.fennora.carman.jaldaNo.adapter.JaldaNoDownAdapter;
import net.fennora.carman.jaldaNo.view.LayerBadgeNumTitleView;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.ec.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import recorder2.RecordOperations;
import recorder2.RecordOperationsImpl;
import events.DownloadStatus;
import events.DownloadTaskEvent;

/**
 * @Description 行车记录仪-下载管理界面
 */
public class JaldaNoDownLayer extends MirrorLayer implements RecordOperations.Callback {

    /**
     * Created in onCreate with this layer as its callback and passed to the adapter, so the
     * adapter and the layer read the same lists.
     */
    private RecordOperations presenter;
    private JaldaNoDownAdapter adapter;
    private AppCompatTextView noDataLayout;

    /**
     * The empty state is taken from adapter.getItemCount() after each reload, so it reflects what
     * the adapter actually holds.
     */
    private void updateDataEmptyUI(boolean empty) {
        noDataLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads both lists without a notify call; it only runs in onCreate, right after the adapter is
     * attached.
     */
    private void initData() {
        adapter.setData(presenter.getDownloadedList(), presenter.getDownloadingList());
        updateDataEmptyUI(adapter.getItemCount() == 0);
    }

    @Override
    public String TAG() {
        return getClass().getName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_car_recorder_down;
    }

    /**
     * A missing file returns silently. The content Uri uses the authority package name plus
     * ".fileprovider", so a FileProvider with that authority must be declared, or getUriForFile
     * throws.
     */
    @Override
    public void onVideoOpened(String path) {
        final File file = new File(path);
        if (!file.exists()) return;
        final Context context = getContext();
        // 通过FileProvider创建一个content类型的Uri，进行封装
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read grant lets the viewer app open the content Uri, and NEW_TASK is needed when the
        // context is not an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "video/*");
        getContext().startActivity(intent);
    }

    @Override
    public void onPhotoOpened(String path) {
        final File file = new File(path);
        if (!file.exists()) return;
        final Context context = getContext();
        // 通过FileProvider创建一个content类型的Uri，进行封装
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "image/*");
        getContext().startActivity(intent);
    }

    /**
     * Replaces only the downloaded list through refreshData and leaves the downloading list as it
     * is; onDataChanged replaces both.
     */
    @Override
    public void onRefresh() {
        adapter.refreshData(presenter.getDownloadedList());
        adapter.notifyDataSetChanged();
        updateDataEmptyUI(adapter.getItemCount() == 0);
    }

    /**
     * Redraws just the row at index, for example only row 3 when the fourth item fails.
     */
    @Override
    public void onFailed(int index) {
        adapter.notifyItemChanged(index);
    }

    /**
     * Order matters: the presenter must exist before the adapter, and the adapter before initData.
     * Registering with EventBus comes last, so no event arrives before the views and adapter are
     * set.
     */
    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        final LayerBadgeNumTitleView titleView = root.findViewById(R.id.title_view);
        titleView.setActionGroupVisible(false);
        presenter = new RecordOperationsImpl(this);
        noDataLayout = root.findViewById(R.id.no_data_layout);
        Drawable drawable = ContextCompat.getDrawable(getContext(),
                net.fennora.carman.theme.dark.R.drawable.theme_ivi_common_img_nothing2);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            noDataLayout.setCompoundDrawables(null, drawable, null, null);
        }
        RecyclerView recyclerView = root.findViewById(R.id.car_recorder_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new JaldaNoDownAdapter(presenter);
        recyclerView.setAdapter(adapter);
        initData();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, so a destroy without a matching register does not call
        // unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadTaskEvent event) {
        // A completed task reloads both lists, an error only reloads the downloaded list, and any
        // other state is ignored.
        if (event.state == DownloadTaskEvent.TaskState.COMPLETED) {
            onDataChanged();
        } else if (event.state == DownloadTaskEvent.TaskState.ERROR) {
            onRefresh();
        }
    }

    /**
     * Calls notifyDataSetChanged because setData swaps both lists and row positions can all shift.
     */
    @Override
    public void onDataChanged() {
        adapter.setData(presenter.getDownloadedList(), presenter.getDownloadingList());
        adapter.notifyDataSetChanged();
        updateDataEmptyUI(adapter.getItemCount() == 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadStatus status) {
        // Only INCOMPLETE triggers a reload; other statuses are ignored.
        if (status == DownloadStatus.INCOMPLETE) {
            onRefresh();
        }
    }

}
