/*
 * Shows DeviceInfoTestLayer twice through LayerRouter against the AppBackendCase backend, then
 * checks the texts each layer sets and the order of the backend calls. waitFor polls each
 * condition, because the layer fills its views only after its requests come back.
 */
package net.fennora.carman.view;

import static net.fennora.carman.mirror.CarLayers.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appbackend.AppBackendCase;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.utils.SpUtil;

/** The car's device-info test screen asks the PSN server for the linked device's status. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTestLayerTest extends AppBackendCase {

    @After
    public void tearDown() {
        // releaseAll drops every shown layer, so none of them outlive this test.
        LayerRouter.getInstance().releaseAll();
    }

    @Test
    public void expiredTokenShowsInvalidAndSignsInAgain() throws Exception {
        // The car-side host is set up before any layer is shown.
        CarLayers.host();
        DeviceInfoTestLayer layer = new DeviceInfoTestLayer();
        LayerRouter.getInstance().showFragment(layer);
        TextView valid = layer.getView().findViewById(R.id.tv_statu_result_psn);
        waitFor(() -> "无效".contentEquals(valid.getText()));
        // The token saved under token_psn marks the new sign-in that follows the rejected status.
        waitFor(() -> SpUtil.contains(RuntimeEnvironment.getApplication(), "token_psn"));

        DeviceInfoTestLayer again = new DeviceInfoTestLayer();
        LayerRouter.getInstance().showFragment(again);
        // A second layer repeats the status query, now with the fresh token.
        TextView status = again.getView().findViewById(R.id.tv_psn_statu_result);
        TextView validAgain = again.getView().findViewById(R.id.tv_statu_result_psn);
        waitFor(() -> "有效".contentEquals(validAgain.getText()));
        assertEquals("未互联，无法识别权益", status.getText().toString());
        // The calls are the first status query, the token sign-in and the second layer's status
        // query, in that order.
        assertEquals(List.of("device", "device-token", "device"), backend.calls);
    }
}
