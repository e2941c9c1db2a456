/*
 * Plays the MCU through a HeadUnit on the local phone port. Each test sends a command with a
 * protobuf body, checks that the reply carries the request's number plus one, and then looks at
 * the effect. The mirror test next opens the data port 10920, sends a credit byte and reads one
 * frame header. The OTA tests write package files into the OTA directory, hand them on with
 * sendSingleUpdate and collect the data commands that come back. The last test checks that a fail
 * cover sets the lock bitmap and that stopping the overlay clears it.
 */
package net.fennora.carman.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import headunit.HeadUnit;
import net.fennora.carman.ECTinyPlus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.File;
import java.net.Socket;

import net.fennora.carman.common.ftp.OtaManager;

/**
 * An MCU dashboard links to the app's car listener, asks for a mirror of its size, opens the
 * mirror's data port and is sent the cached JPEG frame against the credit that it acknowledges.
 */
@RunWith(RobolectricTestRunner.class)
public class McuDashboardTest {

    @Test
    public void theMcuGetsJpegFramesAgainstItsCredits() throws Exception {
        // try-with-resources closes the head unit after the test, so its link does not carry over
        // into the next test.
        try (HeadUnit mcu = new HeadUnit(null)) {
            mcu.connectMcuLink("127.0.0.1", HeadUnit.PHONE_PORT);
            byte[] config = ECTinyPlus.MirrorConfig.newBuilder().setWidth(805).setHeight(480).setWantFps(10).setQuality(80).setDpi(160).build().toByteArray();
            net.fennora.carman.sdk_communication.CmdPacket reply = mcu.request(17301536, config);
            assertEquals(17301537, reply.getCmd());
            // 805 was asked and 800 must come back, so the reply's width is set by the phone, not
            // copied from the request; the body array is cut to getBodyLength before parsing.
            assertEquals(800, ECTinyPlus.MirrorConfigRly.parseFrom(java.util.Arrays.copyOf(reply.getBody(), reply.getBodyLength())).getWidth());

            // Seeds the cache with a 16x16 bitmap so the data port has a frame to send.
            MediaDataCache.getInstance().setLockBitmap(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888), 2);
            try (Socket data = new Socket("127.0.0.1", 10920)) {
                data.setSoTimeout(10000);
                // One byte written is the credit; the reply starts with a 0 byte, then a 4-byte
                // length.
                data.getOutputStream().write(1);
                DataInputStream in = new DataInputStream(data.getInputStream());
                assertEquals(0, in.read());
                // readInt is big-endian, so reverseBytes restores a little-endian length: bytes 10
                // 00 00 00 read as 0x10000000 and come back as 16.
                int length = Integer.reverseBytes(in.readInt());
                assertTrue(length > 0);
            }
        }
    }

    /** The MCU's OTA check names its resources: each becomes a request file for the update check. */
    @Test
    public void theMcusOtaCheckWritesTheUpdateRequest() throws Exception {
        try (HeadUnit mcu = new HeadUnit(null)) {
            mcu.connectMcuLink("127.0.0.1", HeadUnit.PHONE_PORT);
            byte[] check = ECTinyPlus.OTAConfig.newBuilder()
                    .addResList(ECTinyPlus.OTAConfig.Resource.newBuilder().setSid("dash").setVc(12)).build().toByteArray();
            // The check's reply is 17301553, and each listed resource becomes a file named
            // "<sid>.<vc>.req", here dash.12.req.
            assertEquals(17301553, mcu.request(17301552, check).getCmd());
            assertTrue(new File(OtaManager.getOtaDir(), "dash.12.req").exists());
        }
    }

    /** Once a downloaded package is handed on, the MCU's OTA start is sent that package in blocks of its split size. */
    @Test
    public void theMcusOtaStartGetsTheDownloadedPackageInBlocks() throws Exception {
        try (HeadUnit mcu = new HeadUnit(null)) {
            mcu.connectMcuLink("127.0.0.1", HeadUnit.PHONE_PORT);
            // The package must already be in the OTA directory as "<sid>.<vc>.pkg" when
            // sendSingleUpdate hands it on.
            java.nio.file.Files.write(new File(OtaManager.getOtaDir(), "dash.12.pkg").toPath(), new byte[] {1, 2, 3, 4, 5, 6});
            // the download is done (DownloadStatusListener hands it on)
            OtaManager.getInstance().sendSingleUpdate(org.robolectric.RuntimeEnvironment.getApplication(),
                    new com.google.gson.Gson().fromJson("{\"softwareId\":\"dash\",\"versionCode\":12}", net.fennora.carman.common.httpapi.model.CheckUpdateOtaUpdateData.class));
            // Split size 4 cuts the 6-byte package into [1,2,3,4] and [5,6]: the first block's tag
            // is false and the last block's tag is true.
            byte[] start = ECTinyPlus.OTAStart.newBuilder().setSplitSize(4).setFrequency(10)
                    .addResList(ECTinyPlus.OTAStart.Resource.newBuilder().setSid("dash").setVc(12)).build().toByteArray();
            assertEquals(17301569, mcu.request(17301568, start).getCmd());
            // Each awaitCommand waits up to 5000 ms for the next data command, so the two calls
            // take the blocks in the order they are sent.
            ECTinyPlus.OTAData first = otaData(mcu.awaitCommand(0x01090020, 5000));
            ECTinyPlus.OTAData last = otaData(mcu.awaitCommand(0x01090020, 5000));
            assertEquals("dash", first.getSid());
            assertEquals("[1, 2, 3, 4] false [5, 6] true", java.util.Arrays.toString(first.getData().toByteArray()) + " " + first.getTag()
                    + " " + java.util.Arrays.toString(last.getData().toByteArray()) + " " + last.getTag());
        }
    }

    /** An OTA start that names two downloaded packages gets both, the second after the first. */
    @Test
    public void theMcusOtaStartGetsEachPackageInTurn() throws Exception {
        try (HeadUnit mcu = new HeadUnit(null)) {
            mcu.connectMcuLink("127.0.0.1", HeadUnit.PHONE_PORT);
            ECTinyPlus.OTAStart.Builder start = ECTinyPlus.OTAStart.newBuilder().setSplitSize(4).setFrequency(10);
            // Both packages are written and handed on before the start request, which lists them
            // in the same order.
            for (String sid : new String[] {"dash", "nav"}) {
                java.nio.file.Files.write(new File(OtaManager.getOtaDir(), sid + ".12.pkg").toPath(), new byte[] {1, 2, 3, 4, 5, 6});
                OtaManager.getInstance().sendSingleUpdate(org.robolectric.RuntimeEnvironment.getApplication(),
                        new com.google.gson.Gson().fromJson("{\"softwareId\":\"" + sid + "\",\"versionCode\":12}", net.fennora.carman.common.httpapi.model.CheckUpdateOtaUpdateData.class));
                start.addResList(ECTinyPlus.OTAStart.Resource.newBuilder().setSid(sid).setVc(12));
            }
            assertEquals(17301569, mcu.request(17301568, start.build().toByteArray()).getCmd());
            StringBuilder sent = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                ECTinyPlus.OTAData data = otaData(mcu.awaitCommand(0x01090020, 5000));
                sent.append(data.getSid()).append(' ').append(data.getTag()).append(' ');
            }
            // Each 6-byte package gives two blocks at split size 4, so there are four data
            // commands; nav's first block coming after dash's last shows the packages are sent one
            // after the other.
            assertEquals("dash false dash true nav false nav true ", sent.toString());
        }
    }

    /** A failed mirror is covered on the MCU's screen with the app's notice; the overlay's stop (HomeActivity's StopOverlayRunnable) takes it off. */
    @Test
    public void aFailedMirrorIsCoveredOnTheMcuUntilTheOverlayStops() throws Exception {
        try (HeadUnit mcu = new HeadUnit(null)) {
            mcu.connectMcuLink("127.0.0.1", HeadUnit.PHONE_PORT);
            mcu.request(17301536, ECTinyPlus.MirrorConfig.newBuilder().setWidth(805).setHeight(480).setWantFps(10).setQuality(80).setDpi(160).build().toByteArray());
            // the MCU's accepted client info makes the link the legacy (MCU) type
            net.fennora.carman.sdk_communication.PxcManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setPxcType(2);
            // Clears the lock bitmap so a non-null value later can only come from the fail cover.
            MediaDataCache.getInstance().setLockBitmap(null, 0);
            MediaProjectService.getInstance().setMirror(true);
            try {
                net.fennora.carman.MirrorCoverImageManager.getInstance().scheduleFailCover();
                // Moves the clock on 1 s so the cover's delayed work comes due; the loop then
                // waits up to 3 s of real time for the bitmap to be set.
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(1000));
                for (int i = 0; i < 30 && ReflectionHelpers.getField(MediaDataCache.getInstance(), "lockBitmap") == null; i++) {
                    Thread.sleep(100);
                }
                assertNotNull(ReflectionHelpers.getField(MediaDataCache.getInstance(), "lockBitmap"));
                // Runs the stop directly on the test thread, so the bitmap is checked right after
                // it returns.
                new net.fennora.carman.StopOverlayRunnable(Integer.MAX_VALUE).run();
                assertNull(ReflectionHelpers.getField(MediaDataCache.getInstance(), "lockBitmap"));
            } finally {
                // Reset in finally so a failed assertion does not leave the service mirroring for
                // later tests.
                MediaProjectService.getInstance().setMirror(false);
            }
        }
    }

    /**
     * Only the first getBodyLength bytes of the body array are parsed.
     */
    private static ECTinyPlus.OTAData otaData(net.fennora.carman.sdk_communication.CmdPacket packet) throws Exception {
        return ECTinyPlus.OTAData.parseFrom(java.util.Arrays.copyOf(packet.getBody(), packet.getBodyLength()));
    }
}
