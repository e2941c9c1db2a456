package net.fennora.carman.common.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import android.widget.GridView;
import android.widget.ImageView;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import appbackend.AppBackendCase;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.BaseLayer;
import net.fennora.carman.mirror.CarLayers;
import net.fennora.carman.utils.Accounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The avatar on the car (opened from the personal info page): the gallery offers the default
 * avatars first; the one chosen is clipped, uploaded as the signed-in user's avatar, and both
 * layers close.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarPickTest extends AppBackendCase {

    @After
    public void tearDown() {
        LayerRouter.getInstance().releaseAll();
    }

    @Test
    public void aDefaultAvatarIsClippedAndBecomesTheUsersAvatar() throws Exception {
        Activity activity = CarLayers.host();
        signIn("g-9", "Ann");
        online();
        GalleryLayer gallery = new GalleryLayer();
        LayerRouter.getInstance().showFragment(gallery);
        GridView grid = gallery.getView().findViewById(R.id.gv);
        CarLayers.waitFor(() -> grid.getCount() >= 8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        grid.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BaseLayer clip = LayerRouter.getInstance().getTopFragment();
        assertTrue(clip instanceof ImageClipLayer);

        // the clip layer takes no upload in its first 300 ms (of the phone's clock)
        Thread.sleep(300);
        // the picked avatar is in the clip view, laid out
        ImageView image = clip.getView().findViewById(R.id.clipImageView);
        CarLayers.waitFor(() -> image.getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        clip.getView().findViewById(R.id.rl_right).performClick();
        CarLayers.waitFor(() -> !Accounts.getUserAvatar(activity).isEmpty());
        byte[] avatar = Base64.decode(Accounts.getUserAvatar(activity), Base64.DEFAULT);
        assertEquals("PNG", new String(avatar, 1, 3, StandardCharsets.US_ASCII));
        // the avatar's square clip box, not a single pixel (PNG header: width, then height)
        int width = ByteBuffer.wrap(avatar, 16, 8).getInt(), height = ByteBuffer.wrap(avatar, 20, 4).getInt();
        assertTrue(width > 1);
        assertEquals(width, height);
        CarLayers.waitFor(() -> LayerRouter.getInstance().getTopFragment() == null);
        assertEquals(1, backend.calls.stream().filter("edit-user-info"::equals).count());
    }
}
