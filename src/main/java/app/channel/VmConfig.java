/*
 * Decides whether the twin space entry may be shown and stores the user's show setting. isVmLocked
 * is fixed to false.
 */
package app.channel;

import net.fennora.carman.bridge.VM2Bridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.utils.ChannelUtil;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.LanguageUtils;
import net.fennora.carman.utils.SpUtil;

public abstract class VmConfig {

	public static boolean isVmLocked() {
		return false;
	}

	public static boolean isTwinSpaceShowable() {
		// Rejects, in order: SDK builds, then an unlinked channel, then, outside flavor two, a
		// Japanese language setting. Only after these checks does VM support decide.
		if (Config.isSdk()) {
			return false;
		}
		if (!ChannelUtil.isLinked(AppContext.getApplication())) {
			L.d("VmConfig", "is twinspace show not linked return false");
			return false;
		}
		if (CarConnection.isSpFlavorTwo()) {
			boolean supportVM = VM2Bridge.getImpl().supportVM();
			// 不用关心日语判断，也不用关心开关状态
			return supportVM;
		} else {
			if (LanguageUtils.isJapanese()) {
				L.d("VmConfig", "is twinspace show japanese return false");
				return false; // 日语不显示双车机
			}
			L.d("VmConfig", "is twinspace show other language check switch");
			return VM2Bridge.getImpl().supportVM();
		}
	}

	public static void setTwinSpaceShow(int state) {
		// Only a state of exactly 1 stores true; any other value, 0 or 2 alike, stores false.
		SpUtil.put(AppContext.getApplication(), "sp_show_twin_space", state == 1);
		VM2Bridge.getImpl().checkDeviceLevel("saveCustomData");
	}
}
