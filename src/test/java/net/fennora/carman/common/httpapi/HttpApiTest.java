/*
 * Posts requests through HttpApiBase subclasses to the backend that AppBackendCase runs for the
 * test and checks what comes back. call turns the listener-based API into a blocking one: it waits
 * on a latch until onSuccess or onFailure has fired, then returns the entity or the exception in a
 * two-slot array. The update-check test also reads the backend's call log to show that a cached
 * answer is served without a second request.
 */
package net.fennora.carman.common.httpapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appbackend.AppBackendCase;
import net.fennora.carman.common.httpapi.api.CheckUpdateBatchOta;
import net.fennora.carman.common.httpapi.api.Login;
import net.fennora.carman.common.httpapi.api.ProductHttp;
import net.fennora.carman.common.httpapi.model.CheckUpdateOtaRequestData;
import net.fennora.carman.common.httpapi.model.CheckUpdateOtaUpdateData;
import net.fennora.carman.common.httpapi.request.CheckUpdateBatchOtaRequest;
import net.fennora.carman.common.httpapi.request.LoginRequest;
import net.fennora.carman.common.httpapi.request.ProductRequest;
import net.fennora.carman.common.httpapi.response.CheckUpdateBatchOtaResponse;
import net.fennora.carman.common.httpapi.response.LoginResponse;

/** Signed requests to the app's backend (a stand-in on this machine) and their parsed replies. */
@RunWith(RobolectricTestRunner.class)
public class HttpApiTest extends AppBackendCase {

    /** Posts and waits for the answer: the entity, or the failure's code. */
    private static <R, T> Object[] call(HttpApiBase<R, T> api) throws InterruptedException {
        // Counted down once by whichever callback fires; the listener may run on another thread,
        // so the answer is kept in an AtomicReference.
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Object[]> result = new AtomicReference<>();
        api.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<T>() {
            @Override
            public void onSuccess(T entity, String raw) {
                // Slot 0 holds the parsed entity and slot 1 stays null; onFailure fills the slots
                // the other way round.
                result.set(new Object[]{entity, null});
                done.countDown();
            }

            @Override
            public void onFailure(Throwable e, String raw) {
                result.set(new Object[]{null, e});
                done.countDown();
            }
        });
        api.post();
        // Fails the test if no callback fires within 10 seconds instead of blocking forever; each
        // callback sets the result before counting down, so result.get() is filled here.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result.get();
    }

    @Test
    public void signedLoginIsAnsweredWithTheUsersToken() throws Exception {
        LoginRequest request = new LoginRequest();
        request.setLogin_type("google");
        request.setThird_id("g-42");
        Login login = new Login();
        login.setBody(request);
        LoginResponse response = (LoginResponse) call(login)[0];
        assertTrue(response.getToken().startsWith("tk-"));
        assertEquals("1", response.getSign_in());
    }

    @Test
    public void updateCheckListsOnlyNewerPackagesAndIsCachedWhenAsked() throws Exception {
        // hud is published at version 13 and mcu at 2; the request reports hud at 12 and mcu at 2,
        // so only hud is newer and mcu, at an equal version, is left out.
        backend.publish("hud", 13, "HUD firmware", "Faster start", new byte[]{1}, new byte[]{2});
        backend.publish("mcu", 2, "MCU", "Night colours", new byte[]{3}, new byte[]{4});
        CheckUpdateOtaRequestData hud = new CheckUpdateOtaRequestData();
        hud.setSoftwareId("hud");
        hud.setVersionCode(12);
        CheckUpdateOtaRequestData mcu = new CheckUpdateOtaRequestData();
        mcu.setSoftwareId("mcu");
        mcu.setVersionCode(2);
        HttpApiBase<CheckUpdateBatchOtaRequest, CheckUpdateBatchOtaResponse> check = new CheckUpdateBatchOta();
        check.setBody(new CheckUpdateBatchOtaRequest(List.of(hud, mcu)));
        // A 60,000 ms cache expiry makes the second call within that minute answer from the cache.
        check.setCacheExpire(60_000);
        CheckUpdateBatchOtaResponse response = (CheckUpdateBatchOtaResponse) call(check)[0];
        List<CheckUpdateOtaUpdateData> updates = response.getData().getHasUpdateItems();
        assertEquals(1, updates.size());
        // The package name carries the software id and the published version: hud and 13 give
        // hud.13.pkg.
        assertEquals("hud.13.pkg", updates.get(0).getDownloadPkgName());

        call(check);
        // Two posts but one logged check-update-batch call, so the second answer came from the
        // cache.
        assertEquals(List.of("check-update-batch"), backend.calls);
    }

    @Test
    public void errorCodeReachesTheListenerAsFailure() throws Exception {
        ProductHttp product = new ProductHttp();
        product.setRequestUrl("twin-space");
        // The backend does not serve "twin-space"; its 404 reaches onFailure as a
        // JsonHttpResponseException carrying that code, and the entity slot stays null.
        product.setBody(new ProductRequest());
        Object[] answer = call(product);
        assertNull(answer[0]);
        assertEquals(404, ((HttpApiBase.JsonHttpResponseException) answer[1]).getCode());
    }
}
