/*
 * Connection named "PXCForMCU" that registers three project task handlers, each sharing the
 * callback, when it is built. Its connect, disconnect and release overrides only delegate to
 * BaseConnection, and toString returns the fixed name.
 */
package net.fennora.carman.sdk_communication;

import android.content.Context;

import project.ByteBlobAltTask;
import project.ByteBlobTask;
import project.ProjectInfoTask;

public class PxcForMcu extends BaseConnection {
	public static final String PXC_NAME = "PXCForMCU";

	public PxcForMcu(Context context, CarmanSdkListener callback) {
		super(context, PXC_NAME, callback);
		// Registered in the constructor so the handlers are already in the table that reader
		// threads take from getProcessors.
		registerProcessor(new ProjectInfoTask(callback));
		registerProcessor(new ByteBlobTask(callback));
		registerProcessor(new ByteBlobAltTask(callback));
	}

	@Override
	protected void notifyConnect() {
		super.notifyConnect();
	}

	@Override
	public String toString() {
		return PXC_NAME;
	}

	@Override
	protected void notifyDisconnect() {
		super.notifyDisconnect();
	}

	@Override
	public void release() {
		super.release();
	}
}
