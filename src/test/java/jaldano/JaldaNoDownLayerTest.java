/*
 * Drives the dash cam download list with records saved straight into RecorderRepository, then
 * checks the rows the RecyclerView shows and what taps on them do. Each test sets the application
 * context, saves its tasks and hosts the car layers. It then shows a fresh JaldaNoDownLayer
 * through LayerRouter and idles the main looper so the adapter binds. tearDown releases every
 * layer, so the router singleton starts empty for the next test.
 */
package jaldano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import app.recorder.RecorderRepository;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.ec.R;
import net.fennora.carman.jaldaNo.model.JaldaNoDownInfo;
import net.fennora.carman.mirror.CarLayers;
import recorder.JaldaNoDownloadManager;

/** The dash cam's downloads: records to download and downloaded ones, each section under its heading. */
@RunWith(RobolectricTestRunner.class)
public class JaldaNoDownLayerTest {

    @After
    public void tearDown() {
        LayerRouter.getInstance().releaseAll();
    }

    @Test
    public void removingTheRecordsEmptiesTheList() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // Both records use the same second argument and differ in the sixth (15 and 1), plus name,
        // size and path. The row layout checked below shows that they end up in different
        // sections.
        RecorderRepository.getInstance().saveTasks(RuntimeEnvironment.getApplication(), null, List.of(
                new JaldaNoDownInfo("clip1.mp4", 2, "http://127.0.0.1/clip1.mp4", 2048, "", 15, "/sdcard/clip1.mp4"),
                new JaldaNoDownInfo("clip2.mp4", 2, "http://127.0.0.1/clip2.mp4", 4096, "", 1, "/sdcard/clip2.mp4")));
        CarLayers.host();
        JaldaNoDownLayer layer = new JaldaNoDownLayer();
        LayerRouter.getInstance().showFragment(layer);
        idle();
        RecyclerView list = layer.getView().findViewById(R.id.car_recorder_recycler);
        // Four rows for two records: a heading at 0, clip2 at 1, the second heading at 2 and clip1
        // at 3. Each record therefore sits under its own heading.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("clip2.mp4", this.<TextView>row(list, 1, R.id.item_car_recorder_down_name).getText().toString());
        assertEquals("clip1.mp4", this.<TextView>row(list, 3, R.id.item_car_recorder_down_name).getText().toString());

        // Pressing the button in clip1's row removes that record and its heading, so the count
        // falls from 4 to 2.
        row(list, 3, R.id.car_recorder_down_but).performClick();
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        // A long press on clip2's row, now at position 1, removes the last record and its heading.
        // That leaves 0 rows and the empty-state layout visible.
        list.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, layer.getView().findViewById(R.id.no_data_layout).getVisibility());
    }

    @Test
    public void aTapOnADownloadedClipOpensItInAPlayerThroughTheFileProvider() throws Exception {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        // as on a phone, the public folders are in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The clip file is created under the download save path before the layer is shown, so the
        // record's path points at a real file when the row is tapped.
        File clip = new File(JaldaNoDownloadManager.getSavePath(), "clip1.mp4");
        assertTrue(clip.createNewFile());
        RecorderRepository.getInstance().saveTasks(RuntimeEnvironment.getApplication(), null, List.of(
                new JaldaNoDownInfo("clip1.mp4", 2, "http://127.0.0.1/clip1.mp4", 2048, "", 15, clip.getPath())));
        CarLayers.host();
        JaldaNoDownLayer layer = new JaldaNoDownLayer();
        LayerRouter.getInstance().showFragment(layer);
        idle();
        RecyclerView list = layer.getView().findViewById(R.id.car_recorder_recycler);
        // Position 1 is the only record, just under its heading. The click goes to the whole row,
        // not to its button.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // back from the application's shadow.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals("content", view.getData().getScheme());
        // The clip must be handed out as a content URI from the FileProvider with this authority,
        // not as a file path. The read grant flag checked next is what lets the player open that
        // URI.
        assertEquals("net.fennora.easyride.wws.fileprovider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // the car hosts the layer on a presentation, which is no activity
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * Finds a child view of the row bound at an adapter position. The row must already be laid
     * out, because findViewHolderForAdapterPosition returns null otherwise and the call then
     * throws.
     */
    private <T extends View> T row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Runs the main-looper tasks that come due within one simulated second, enough for posted
     * adapter updates to land before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
