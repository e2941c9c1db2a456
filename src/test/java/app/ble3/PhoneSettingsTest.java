package app.ble3;

import static net.fennora.carman.system.FeedbackTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import com.liulishuo.filedownloader.services.FileDownloadService;

import app.debug.AppUtil;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.system.FeedbackTest;
import net.fennora.carman.utils.Accounts;
import net.fennora.carman.utils.SpUtil;
import net.fennora.motofun.R;
import net.fennora.motofun.view.HomeTitleView;

/** The phone's settings (the home title's menu) and the pages it leads to; five taps on the title open the phone-state page. */
@RunWith(RobolectricTestRunner.class)
public class PhoneSettingsTest {

    @After
    public void tearDown() {
        LayerRouter.getInstance().releaseAll();
    }

    private static HomeTitleView home() {
        Application application = RuntimeEnvironment.getApplication();
        Intent downloaderBind = new Intent(application, FileDownloadService.SeparateProcessService.class);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(downloaderBind, downloaderBind.getComponent(),
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(downloaderBind));
        return new HomeTitleView(CarLayers.host(Robolectric.buildActivity(FeedbackTest.Page.class).setup().get()));
    }

    private static View top() {
        return LayerRouter.getInstance().getTopFragment().getView();
    }

    @Test
    public void signedInTheLoginRowOpensPersonalInfoWhoseLogoutSignsOut() {
        Application app = RuntimeEnvironment.getApplication();
        SpUtil.put(app, "X-TOKEN", "token-1");
        SpUtil.put(app, "nick_name", "Ann");
        click(home().findViewById(R.id.v_menu));
        click(top().findViewById(R.id.rl_login));
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof PersonalInfoLayer);

        click(top().findViewById(R.id.tv_logout));
        assertFalse(Accounts.isLogin(app));
        assertFalse(LayerRouter.getInstance().getTopFragment() instanceof PersonalInfoLayer);
    }

    @Test
    public void withNoHudLinkedTheHudRowOpensTheListOfHudsFoundByTheScan() {
        click(home().findViewById(R.id.v_menu));
        click(top().findViewById(R.id.rl_ble));
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof BleConnectListLayer);
        assertTrue(top().findViewById(R.id.v_ble_scan).isShown());
    }

    @Test
    public void fiveTapsOnTheTitleShowThePhonesIdAndItsLastKnownStateWhenTheServerCantBeReached() {
        Application app = RuntimeEnvironment.getApplication();
        SpUtil.put(app, "sp_key_test_phone", "{\"is_demo_device\":1,\"device_status\":0,\"is_binding\":1}");
        View counter = home().findViewById(R.id.view_test);
        for (int i = 0; i < 5; i++) counter.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LayerRouter.getInstance().getTopFragment() instanceof PhoneStateLayer);
        View page = top();
        assertEquals(AppUtil.getImei(app), ((TextView) page.findViewById(net.fennora.carman.system.R.id.tv_phone_id)).getText().toString());
        TextView state = page.findViewById(net.fennora.carman.system.R.id.tv_state);
        try {
            CarLayers.waitFor(() -> state.getText().length() > 0);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertEquals(app.getString(net.fennora.carman.common.R.string.valid), state.getText().toString());
        assertEquals(app.getString(net.fennora.carman.common.R.string.activation_details_activated),
                ((TextView) page.findViewById(net.fennora.carman.system.R.id.tv_activation)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(net.fennora.carman.system.R.id.item_sn).getVisibility());
    }
}
