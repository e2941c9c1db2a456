/*
 * Parses the dash cam page's JSON file list with GsonUtils into JSDownloadParams, turns each into
 * a JaldaNoDownInfo with a local target path, and checks the fields that carry over.
 */
package net.fennora.carman.jaldaNo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import net.fennora.carman.jaldaNo.model.JSDownloadParams;
import net.fennora.carman.jaldaNo.model.JaldaNoDownInfo;
import net.fennora.carman.utils.GsonUtils;

/** The dash cam's page hands over the files to download as JSON; each becomes a card's entry. */
@RunWith(RobolectricTestRunner.class)
public class DashCamFilesTest {

    @Test
    public void thePagesFilesBecomeDownloadEntries() {
        String json = "[{\"name\":\"ride.mp4\",\"file_type\":\"video\",\"down_url\":\"http://127.0.0.1/ride.mp4\",\"size\":2048,"
                + "\"thumbnail_image\":\"http://127.0.0.1/ride.jpg\"},{\"name\":\"shot.jpg\",\"file_type\":\"image\",\"size\":10}]";
        // The second object has no down_url or thumbnail_image, yet parsing still gives two
        // elements.
        List<JSDownloadParams> files = GsonUtils.parseArray(json, JSDownloadParams.class);
        JaldaNoDownInfo video = JaldaNoDownInfo.create(files.get(0), "/sd/ride.mp4");
        JaldaNoDownInfo picture = JaldaNoDownInfo.create(files.get(1), "/sd/shot.jpg");

        assertEquals("ride.mp4", video.getFileName());
        // file_type "video" maps to 2 here and "image" to 1 below, and size carries over as the
        // total byte count.
        assertEquals(2, video.getFileType());
        assertEquals(2048, video.getTotalBytes());
        assertEquals("http://127.0.0.1/ride.jpg", video.getThumbnailUrl());
        // The test expects state 1 straight after create.
        assertEquals(1, video.getState());
        assertEquals(1, picture.getFileType());
        assertNotEquals(video, picture);
        // Input that is not JSON gives an empty list instead of throwing, so the result can be
        // sized without a null check.
        assertEquals(0, GsonUtils.parseArray("not json", JSDownloadParams.class).size());
    }
}
