/*
 * Tests MotoBillingApi's product query and MapboxPresenter's rights. A query that gets no products
 * must end in onSkuDetailsFailed. Because the flag is checked right after querySkuDetails, that
 * callback must run before the call returns. The second test saves a rights response with one
 * trial and then clears it with null.
 */
package authorization;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

import net.fennora.carman.common.httpapi.response.MotoDeviceRightsResponse;
import net.fennora.carman.utils.GsonUtils;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Purchases through the store stand-in: it offers nothing, so nothing is paid and the map rights stay closed. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    @Test
    public void theStoreOffersNoProductsAndTheRightsStayClosed() {
        // A one-element array, so the anonymous callback can set it.
        boolean[] failed = {false};
        MotoBillingApi.getInstance().setSkuDetailsCallback(new MotoBillingApi.SkuDetailsCallback() {
            @Override
            public void onSkuDetailsLoaded(List skuDetails) {
                fail("the store stand-in offers no products");
            }

            @Override
            public void onSkuDetailsFailed() {
                failed[0] = true;
            }
        });
        MotoBillingApi.getInstance().querySkuDetails(RuntimeEnvironment.getApplication(), true, 1);

        assertTrue(failed[0]);
        assertFalse(MapboxPresenter.isMapboxAvailable());
        assertFalse(MapboxPresenter.isMapboxNaviEnabled());
    }

    @Test
    public void aDeviceTrialOpensItsFunctionAndNoRightsCloseThemAgain() {
        // With only this trial, hasTeamValidProducer is true and hasNaviValidProducer is false,
        // yet the map counts as available.
        MapboxPresenter.saveValidProducer(GsonUtils.fromJson("{\"trial_list\":[{\"function_id\":1,\"trial_days\":30}]}", MotoDeviceRightsResponse.class));
        assertTrue(MapboxPresenter.hasTeamValidProducer());
        assertFalse(MapboxPresenter.hasNaviValidProducer());
        assertTrue(MapboxPresenter.isMapboxAvailable());

        // Null clears the saved rights, and the map becomes unavailable again.
        MapboxPresenter.saveValidProducer(null);
        assertFalse(MapboxPresenter.isMapboxAvailable());
    }
}
