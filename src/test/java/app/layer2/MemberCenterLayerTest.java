/*
 * Checks that the member-centre layer will not open while the shadow connectivity service reports
 * no internet, and that it opens once the active network gains NET_CAPABILITY_INTERNET. When open,
 * its WebView's last loaded URL must contain the oversea path. The test then reaches the page's
 * JavaScript interface registered as "phone" through reflection. Its getData call, given the
 * user-info key, must return JSON holding the key the test checks. Its startPay call must end with
 * the load-failure text showing in the ToastContainer that the test installs as the phone toast
 * container, and the LayerRouter singleton is emptied after the test.
 */
package app.layer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.ToastContainer;
import net.fennora.carman.mirror.CarLayers;

/** The member centre: its page, the JS bridge's user info (unpaid) and startPay, which billing refuses. */
@RunWith(RobolectricTestRunner.class)
public class MemberCenterLayerTest {

    @After
    public void tearDown() {
        // The router is a process-wide singleton, so a layer left on its stack would make the next
        // test's getTopFragment check see it.
        LayerRouter.getInstance().releaseAll();
    }

    /**
     * Walks the tree depth first and joins every TextView's text with a newline after each, so the
     * toast check can use contains however deeply toasts are nested; a view that is neither text
     * nor group adds an empty string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void memberPageShowsUnpaidAndPaymentIsRefused() throws Exception {
        Activity activity = CarLayers.host();
        // The first child of the content root is where the toast container is attached, so the
        // host's layout must have at least one child.
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ToastContainer toasts = new ToastContainer(activity);
        container.addView(toasts);
        // Once registered, toasts raised by the layer become child views of this container, which
        // texts can read.
        MirrorLayerFactory.setPhoneToastContainer(toasts);

        // Offline, the page isn't opened.
        MemberCenterLayer.startFrom("settings");
        // Idling runs the main-looper work that startFrom posted, so a null top fragment
        // afterwards means the offline call really showed nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(LayerRouter.getInstance().getTopFragment());

        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Attaching the internet capability to the active network is the only change between the
        // refused call and the accepted one.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
        MemberCenterLayer.startFrom("settings");
        shadowOf(Looper.getMainLooper()).idle();
        MemberCenterLayer layer = (MemberCenterLayer) LayerRouter.getInstance().getTopFragment();
        WebView web = layer.getView().findViewById(net.fennora.carman.system.R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/carbitlink/oversea?lang="));

        // "phone" is the name the page's bridge is registered under; getData and startPay are
        // looked up by name with two String parameters, and setAccessible lets invoke run even if
        // the bridge class is not public.
        Object bridge = shadowOf(web).getJavascriptInterface("phone");
        Method getData = bridge.getClass().getMethod("getData", String.class, String.class);
        getData.setAccessible(true);
        JSONObject info = new JSONObject((String) getData.invoke(bridge, "midetoLinkGetUserInfo", ""));
        assertTrue(info.has("mapbox"));

        Method startPay = bridge.getClass().getMethod("startPay", String.class, String.class);
        startPay.setAccessible(true);
        // The request id is r1 and the payload is a JSON string with product_id and level; the
        // idle afterwards lets the billing answer and the posted toast reach the main thread
        // before the assertion.
        startPay.invoke(bridge, "r1", "{\"product_id\":\"vip_month\",\"level\":2}");
        shadowOf(Looper.getMainLooper()).idle();
        // The billing stand-in answers unpaid (no store): the page tells that the products could not be loaded.
        assertTrue(texts(toasts).contains(activity.getString(net.fennora.carman.common.R.string.load_failure_please_check_network)));
    }
}
