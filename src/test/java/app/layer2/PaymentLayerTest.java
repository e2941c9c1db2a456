/*
 * Publishes one product with a price, an original price, a discount and a trial value on the
 * AppBackendCase backend. It stores a token and opens PaymentLayer with that product id through
 * createArguments. After the product answer arrives, the discount label shows "30% off", the
 * original price label shows $6.99, the trial layout is gone and the backend has seen exactly two
 * "product" calls. A buy tap then adds no backend call and leaves VipStatus reporting no valid
 * membership.
 */
package app.layer2;

import static net.fennora.carman.mirror.CarLayers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.channel.VipStatus;
import appbackend.AppBackendCase;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.system.R;
import net.fennora.carman.utils.SpUtil;

/** The membership's pay page: the product's price from the backend; a tap buys nothing (billing stays unpaid). */
@RunWith(RobolectricTestRunner.class)
public class PaymentLayerTest extends AppBackendCase {

    @After
    public void tearDown() {
        // Empties the router singleton so the payment layer does not stay on top for later tests.
        LayerRouter.getInstance().releaseAll();
    }

    @Test
    public void productWithoutTrialShowsItsPriceAndTheTapBuysNothing() throws Exception {
        backend.publishProduct("mapbox_monthly", "$4.99", "$6.99", "30%", 7);
        // The X-TOKEN value is saved before the layer opens, so its product requests are made with
        // a stored token.
        SpUtil.put(RuntimeEnvironment.getApplication(), "X-TOKEN", "tk-1");
        CarLayers.host();
        PaymentLayer layer = new PaymentLayer();
        LayerRouter.getInstance().showFragmentWithArgs(layer, PaymentLayer.createArguments("mapbox_monthly"));
        TextView discount = layer.getView().findViewById(R.id.tv_discount);
        // The discount label only becomes visible once the product reply has been applied, so the
        // test waits for it instead of reading the labels right after showFragmentWithArgs.
        waitFor(() -> discount.getVisibility() == View.VISIBLE);
        assertEquals("30% off", discount.getText().toString());
        assertEquals("$6.99", layer.getView().<TextView>findViewById(R.id.tv_price_before).getText().toString());
        assertEquals(View.GONE, layer.getView().findViewById(R.id.trial_layout).getVisibility());
        // backend.calls records requests in order, and both requests here are "product".
        assertEquals(List.of("product", "product"), backend.calls);

        layer.getView().findViewById(R.id.tv_buy).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The count is still two, so the tap sent nothing to the backend.
        assertEquals(2, backend.calls.size());
        assertFalse(VipStatus.isMapboxValid());
    }
}
