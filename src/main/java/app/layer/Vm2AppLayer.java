/*
 * Page that shows the apps from VM2AppApi as palace-grid tiles, keeps a page indicator in step
 * with the grid, and sets RESULT_OK when the EventBus string event_vm2_manage_app arrives on the
 * main thread. onCreate wires the views, the grid listeners and the tile list, then registers for
 * events. onDestroy detaches the grid listeners, releases the grid, unregisters and saves the
 * added-app list through VM2AppApi.
 */
package app.layer;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.reactivex.rxjava3.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.common.base.MirrorMapPage;
import net.fennora.carman.common.view.PalaceGridIndicatorView;
import net.fennora.carman.ec.R;
import net.fennora.carman.mirror.PalaceGridItemVM2ManageApp;
import net.fennora.carman.mirror.vm.VM2AppApi;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PalaceGridSizeUtil;
import net.fennora.carman.utils.SpUtil;
import net.fennora.custom.home.palace_grid.OnPageChangeAdapter;
import net.fennora.custom.home.palace_grid.PalaceGridHolder;
import net.fennora.custom.home.palace_grid.PalaceGrid;
import net.fennora.custom.home.palace_grid.PalaceGridLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Vm2AppLayer extends MirrorMapPage {

    private ViewGroup rootView;
    private ImageView backgroundView;
    private PalaceGridHolder palaceGrid;
    /**
     * Assigned only after the grid listeners are set, so every listener null-checks it before use.
     */
    PalaceGridIndicatorView indicatorView;
    @Override
    public String TAG() {
        return "Vm2BetaAppLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_vm2_beta_app;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        rootView = view.findViewById( R.id.cl_root );
        backgroundView = view.findViewById( R.id.iv_bg );

        PalaceGridLayout gridLayout = view.findViewById( R.id.view_pager );
        palaceGrid = gridLayout.getHolder();
        Rect gridSize = PalaceGridSizeUtil.getPalaceGridSize(getContext());
        // Tile size comes from the width and height of the rectangle that PalaceGridSizeUtil
        // computes for this context.
        palaceGrid.setItemSize(gridSize.width(), gridSize.height());
        palaceGrid.setHorizontalMinPageOffset( 0.01f );
        // A layout change rebuilds the indicator dots for the new page count and current page on
        // the indicator's message queue.
        palaceGrid.setOnLayoutChangedListener( (pageCount, currentItem) -> {
            L.d( TAG(), "onLayoutChanged() pageCount:" + pageCount + " currentItem:" + currentItem );
            if (indicatorView != null) {
                indicatorView.post(() -> indicatorView.createIndicators(pageCount, currentItem));
            }
        } );
        palaceGrid.setOnPageChangeListener( new OnPageChangeAdapter() {

            @Override
            public void onPageSelected(int position) {
                L.d( TAG(), "onPageSelected() position:" + position );
                if( indicatorView != null ) {
                    // Selection is posted with a 50 ms delay, so an indicator rebuild posted just
                    // before it by the layout listener runs first.
                    indicatorView.postDelayed( () -> indicatorView.onPageSelected( position ), 50 );
                }
            }
        } );
        // Looked up before the app list is added below, so layout callbacks raised from then on
        // can reach it.
        indicatorView = (PalaceGridIndicatorView) view.findViewById( R.id.indicator_view );
        if (indicatorView != null) {
            indicatorView.setOnSelectedIndexChanged( new PageIndicatorSelectionListener( this ) );
        }

        // Tiles keep the order returned by getSortedAppList.
        List<PalaceGrid> palaceGridItems = new ArrayList<>();
        VM2AppApi.INSTANCE
                .getSortedAppList()
                .forEach(app -> {
                    // Each tile id is the package name plus "-vm2", so "com.example.mail" becomes
                    // "com.example.mail-vm2"; the app object travels with the tile for
                    // PalaceGridItemVM2ManageApp.
                    PalaceGrid item = new PalaceGrid(app.getPackageName() + "-vm2", app.getAppName(), PalaceGridItemVM2ManageApp.class);
                    item.setObject(app);
                    palaceGridItems.add(item);
                });

        //添加应用列表
        palaceGrid.addPalaceGridList(palaceGridItems);

        SpUtil.getBoolean(getContext(),"SPLIT_SHOW_DIALOG_VM2_BETA",true);

        // Guarded because EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are cleared before release, so no grid callback reaches this page after
        // destroy.
        palaceGrid.setOnPageChangeListener( null );
        palaceGrid.setOnLayoutChangedListener( null );
        palaceGrid.setOnLayerActionListener( null );
        palaceGrid.release();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The added-app list is saved on every destroy.
        VM2AppApi.INSTANCE.saveAddedAppList();
    }

    /**
     * Runs on the main thread; null or any other string is ignored, since TextUtils.equals handles
     * null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(@Nullable String event) {
        if (TextUtils.equals("event_vm2_manage_app", event)) {
            setResult(Activity.RESULT_OK);
        }
    }
}
