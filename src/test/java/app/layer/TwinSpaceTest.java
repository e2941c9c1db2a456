package app.layer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.layer2.MemberCenterLayer;
import net.fennora.carman.bridge.VM2Bridge;
import net.fennora.carman.bridge.VM2BridgeInterface;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayer2;
import net.fennora.carman.ec.R;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.view.VM2PalaceGridView;
import net.fennora.custom.home.palace_grid.PalaceGridLayout;

/** The twin space stays behind its membership: a signed-in user without it gets the member centre; a member without its engine is offered the install. */
@RunWith(RobolectricTestRunner.class)
public class TwinSpaceTest {

    @After
    public void tearDown() throws ReflectiveOperationException {
        LayerRouter.getInstance().releaseAll();
        engine(null);
    }

    /** The twin space's VM engine, as its plug-in would answer: its app is installed and booted. */
    private static void engine(VM2BridgeInterface impl) throws ReflectiveOperationException {
        Field instance = VM2Bridge.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, impl);
    }

    @Test
    public void twinSpaceWithoutMembershipOpensTheMemberCentre() {
        Activity activity = CarLayers.host();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        SpUtil.put(activity.getApplication(), "X-TOKEN", "t1");

        VM2LauncherLayer.open(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof MemberCenterLayer);
    }

    @Test
    public void twinSpaceOfAMemberShowsItsHomeGridWhoseMoreAppsTileOpensTheAppList() throws Exception {
        Activity activity = CarLayers.host();
        SpUtil.put(activity.getApplication(), "X-TOKEN", "t1");
        SpUtil.put(activity.getApplication(), "IS_FIRST_START_VM", false);
        SpUtil.put(activity.getApplication(), "shared_vm2_app_white_list",
                "[{\"appName\":\"Maps\",\"packageName\":\"com.example.maps\"}]");
        activity.getSharedPreferences("vip_status", Context.MODE_PRIVATE).edit().putBoolean("twin_space_valid", true).commit();
        engine((VM2BridgeInterface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{VM2BridgeInterface.class},
                (proxy, method, args) -> method.getName().equals("isCarboxAppInstalled") || method.getName().equals("isCarboxAppConnected")
                        ? Boolean.TRUE : method.getReturnType() == boolean.class ? Boolean.FALSE
                        : method.getReturnType() == int.class ? 0 : null));

        VM2LauncherLayer.open(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof VM2LauncherLayer);
        View root = LayerRouter.getInstance().getTopFragment().getView();
        VM2PalaceGridView home = findView(root, VM2PalaceGridView.class);
        assertNotNull(home);
        PalaceGridLayout grid = home.findViewById(R.id.view_pager);
        int more = grid.getHolder().findPositionWithPalaceGrid("vm2_beta");
        ViewGroup pager = home.findViewById(net.fennora.custom.home.R.id.draggable_grid);
        // the tile's icon is the grid of the apps' icons
        assertEquals(1, ((ViewGroup) pager.getChildAt(more).findViewById(net.fennora.custom.home.R.id.iv_grid_view)).getChildCount());
        pager.getChildAt(more).findViewById(net.fennora.custom.home.R.id.iv_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof Vm2AppLayer);
        PalaceGridLayout list = LayerRouter.getInstance().getTopFragment().getView().findViewById(R.id.view_pager);
        assertEquals(0, list.getHolder().findPositionWithPalaceGrid("com.example.maps-vm2"));
    }

    @Test
    public void aMemberWithoutTheTwinSpacesEngineIsOfferedItsInstallOnThePhone() throws Exception {
        Activity activity = CarLayers.host();
        CarLayers.phoneLayers(activity);
        SpUtil.put(activity.getApplication(), "X-TOKEN", "t1");
        SpUtil.put(activity.getApplication(), "IS_FIRST_START_VM", false);
        SpUtil.put(activity.getApplication(), "shared_vm2_app_white_list", "[{\"appName\":\"Maps\",\"packageName\":\"com.example.maps\"}]");
        activity.getSharedPreferences("vip_status", Context.MODE_PRIVATE).edit().putBoolean("twin_space_valid", true).commit();
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        List<String> asked = new ArrayList<>();
        engine((VM2BridgeInterface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{VM2BridgeInterface.class},
                (proxy, method, args) -> {
                    asked.add(method.getName());
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : method.getReturnType() == int.class ? 0 : null;
                }));

        VM2LauncherLayer.open(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof VM2LauncherLayer);
        MirrorLayer2 install = LayerRouter.getInstance().getSecondaryLayerManager().getTop();
        assertTrue(install instanceof CarboxInstallLayer);
        install.getView().findViewById(R.id.iv_install).performClick();
        assertTrue(asked.contains("installCarboxApp"));
    }

    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
