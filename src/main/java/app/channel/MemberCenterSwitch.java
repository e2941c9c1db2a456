package app.channel;

import net.fennora.carman.sdk_communication.CarConnection;

/**
 * Whether the member centre is offered for the twin space (as the settings' VIP entry decides):
 * available where the twin space is shown, restricted in flavor two (its membership comes with
 * the install).
 */
public abstract class MemberCenterSwitch {

	public static boolean isAvailable() {
		return VmConfig.isTwinSpaceShowable();
	}

	public static boolean isRestricted() {
		return CarConnection.isSpFlavorTwo();
	}
}
