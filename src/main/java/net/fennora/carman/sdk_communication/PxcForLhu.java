/*
 * Connection named "PXCForLHU" that registers no handlers here and keeps the BaseConnection
 * behaviour as it is.
 */
package net.fennora.carman.sdk_communication;

import android.content.Context;

public class PxcForLhu extends BaseConnection {
	public PxcForLhu(Context context, CarmanSdkListener i) {
		super(context, "PXCForLHU", i);
	}
}
