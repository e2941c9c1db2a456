/*
 * Connection named "PXCForVM" that registers nine handlers, each sharing the listener, when it is
 * built; release only delegates to BaseConnection.
 */
package net.fennora.carman.sdk_communication;

import android.content.Context;

import app.vm.VmCmdHandlerA;
import app.vm.VmCmdHandlerB;
import app.vm.VmCmdHandlerC;
import app.vm.VmCmdHandlerD;
import app.vm.VmCmdHandlerE;
import app.vm.VmCmdHandlerF;
import app.vm.VmCmdHandlerG;
import app.vm.VmCmdHandlerH;
import app.vm.VmCmdHandlerI;

public class PxcForVm extends BaseConnection {
	/**
	 * Fixed name passed to BaseConnection and returned by toString.
	 */
	public static final String NAME = "PXCForVM";

	public PxcForVm(Context context, CarmanSdkListener i) {
		super(context, NAME, i);
		registerProcessor(new VmCmdHandlerI(i));
		registerProcessor(new VmCmdHandlerD(i));
		registerProcessor(new VmCmdHandlerB(i));
		registerProcessor(new VmCmdHandlerC(i));
		registerProcessor(new VmCmdHandlerE(i));
		registerProcessor(new VmCmdHandlerF(i));
		registerProcessor(new VmCmdHandlerH(i));
		registerProcessor(new VmCmdHandlerG(i));
		registerProcessor(new VmCmdHandlerA(i));
	}

	@Override
	public String toString() {
		return NAME;
	}

	@Override
	public void release() {
		super.release();
	}
}
