/*
 * Handles a mirror-configuration request by parsing the requested width, height, frame rate,
 * quality, encoder and DPI. It answers with a reply whose dimensions are rounded down to multiples
 * of 16, and starts the media cache with a McuDataConfig built from the same values. The DPI comes
 * from the request, or is computed from the dimensions when the request gives none, and a positive
 * stored debug value overrides both. The method returns 0 in every case; without a parsed body it
 * sets no reply body and starts nothing.
 */
package app.mcu;

import com.google.protobuf.InvalidProtocolBufferException;

import net.fennora.carman.ECTinyPlus;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.PresentationImageAvailableListener;
import net.fennora.carman.common.base.McuDataConfig;
import net.fennora.carman.common.base.MediaDataCache;
import net.fennora.carman.sdk_communication.CarmanSdkListener;
import net.fennora.carman.sdk_communication.AbstractCommand;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

public class MirrorConfigHandler extends AbstractCommand {
    public MirrorConfigHandler(CarmanSdkListener application) {
        super(application);
    }

    @Override
    public int getCmdId() {
        return 17301536;
    }

    @Override
    protected int sendInternal() {
        ECTinyPlus.MirrorConfig receive = null;
        try {
            if (session.getBody() != null && session.getBodyLength() > 0) {
                receive = ECTinyPlus.MirrorConfig.parseFrom(wrapBuffer(session.getBody(), session.getBodyLength()));
            }
        } catch (InvalidProtocolBufferException e) {
            L.e("MCU_C2P_START_MIRROR", e);
        }

        L.d("MCU_C2P_START_MIRROR", "receive: " + receive + ", length:" + session.getBodyLength());

        if (receive != null) {
            int wantW = receive.getWidth();
            int wantH = receive.getHeight();
            int wantFps = receive.getWantFps();
            int wantQuality = receive.getQuality();
            ECTinyPlus.VideoCodecType wantVideoType = receive.getWantEncoder();

            // 取整 16
            wantW = wantW & 0xFFFFFFF0;
            wantH = wantH & 0xFFFFFFF0;

            ECTinyPlus.MirrorConfigRly.Builder builder = ECTinyPlus.MirrorConfigRly.newBuilder();
            builder.setWidth(wantW);
            builder.setHeight(wantH);
            // Frame rate and encoder are echoed unchanged; quality is not part of the reply.
            builder.setFps(wantFps);
            builder.setEncoder(wantVideoType);

            ECTinyPlus.MirrorConfigRly rly = builder.build();
            L.d("MCU_C2P_START_MIRROR", "rly: " + rly);
            encoder.setBody(rly.toByteArray());

            // 信息开始更新
            McuDataConfig mcuDataConfig = new McuDataConfig();
            mcuDataConfig.layoutA = wantW;
            mcuDataConfig.layoutB = wantH;
            mcuDataConfig.layoutC = wantFps;
            // Quality is clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
            mcuDataConfig.layoutD = (wantQuality < 0) ? 0 : ((wantQuality > 100) ? 100 : wantQuality);
            mcuDataConfig.widthInches = receive.getScreenPhysicsWidth();
            mcuDataConfig.heightInches = receive.getScreenPhysicsHeight();

            // 检测结果 和 最终   DPI
            int receiveDpi = receive.getDpi();
            // 默认 dpi ；
            if (receiveDpi <= 0) {
                // A DPI of zero or less counts as absent; the calculation gets the shorter side,
                // the longer side and whether width exceeds height, so 1920x720 passes 720, 1920
                // and true.
                mcuDataConfig.layoutE = PresentationImageAvailableListener.calculateDpi("",
                        Math.min(wantW, wantH),
                        Math.max(wantW, wantH),
                        wantW > wantH);
            } else {
                mcuDataConfig.layoutE = receiveDpi;
            }

            // 取本地配置覆盖 ，支持调试
            int spDpi = SpUtil.getInt(AppContext.getApplication(), "SP_DPI", 0);
            // Only a positive stored value overrides the DPI; the default of 0 leaves it
            // unchanged.
            if (spDpi > 0) {
                mcuDataConfig.layoutE = spDpi;
                L.d("MCU_C2P_START_MIRROR", " muc debug finalDpi=" + spDpi);
            }

            L.d("MCU_C2P_START_MIRROR", "mcu lite dpi finalDpi= is: " + mcuDataConfig.layoutE);

            MediaDataCache.getInstance().start(mcuDataConfig);
            MediaDataCache.getInstance().initImageReader(false);
        }

        return 0;
    }
}
