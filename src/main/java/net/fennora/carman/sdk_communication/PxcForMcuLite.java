/*
 * Connection named "PXCForMCULite" that tracks one client reader thread by id. setClient first
 * closes the previous client's reader through onStart, then records the calling thread's id. When
 * the reader thread with that id ends, onTimeout clears the client and pauses the listener, and
 * the reader thread also calls onStop, which shuts down the worker. Connect and disconnect set the
 * listener's shuffle flag before the base notifications run.
 */
package net.fennora.carman.sdk_communication;

import android.content.Context;

import java.util.Collection;

import app.mcu.ClientInfoHandler;
import app.mcu.MirrorConfigHandler;
import app.mcu.OtaCheckHandler;
import app.mcu.OtaStartHandler;

import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

public class PxcForMcuLite extends BaseConnection {
	/**
	 * -1 means no client; onStart skips the lookup unless a positive id is stored.
	 */
	private long clientThreadId = -1L;
	private ClientInfoHandler client;

	public PxcForMcuLite(Context context, CarmanSdkListener i, ActivateCallback cb) {
		super(context, "PXCForMCULite", i);
		registerProcessor(new ClientInfoHandler(i, cb));
		registerProcessor(new MirrorConfigHandler(i));
		registerProcessor(new OtaCheckHandler(i));
		registerProcessor(new OtaStartHandler(i));
	}

	/**
	 * Reads the stored support-function bit mask, with 0 as the default, so both checks are false
	 * when nothing is stored. For example, mask 0x06 passes both checks and 0x04 passes only this
	 * one.
	 */
	public static boolean supportsFunctionFour() {
		long fn = SpUtil.getSupportFunction(0L);
		return ((fn & 0x04) == 0x04);
	}

	public static boolean supportsFunctionTwo() {
		long fn = SpUtil.getSupportFunction(0L);
		return ((fn & 0x02) == 0x02);
	}

	@Override
	public int getProtocolVersion() {
		return 0x04;
	}

	public ClientInfoHandler getClient() {
		return client;
	}

	/**
	 * The calling thread's id is stored and later compared with the id that a finishing reader
	 * thread passes to onTimeout.
	 */
	public synchronized void setClient(ClientInfoHandler client) {
		onStart();
		clientThreadId = Thread.currentThread().getId();
		this.client = client;
	}

	@Override
	public void onStart() {
		// Closes the earlier client's reader if it is still alive; filters is locked while it is
		// scanned.
		if (clientThreadId > 0) {
			synchronized (filters) {
				for (C2PConnectionThread conn : filters) {
					if (conn.getId() == clientThreadId) {
						if (conn.isAlive()) {
							L.e("PXCForMCULite", "disconnect C2P connection!");
							conn.quitAndCloseSocket();
						}
						break;
					}
				}
			}
		}
	}

	@Override
	public void onStop() {
		try {
			// The worker is set to null so a second onStop does nothing.
			if (worker != null) {
				L.d("PXCForMCULite", "closeP2C");
				worker.shutdown();
				worker = null;
			}
		} catch (Exception e) {
			L.e("PXCForMCULite", e);
		}
	}

	@Override
	protected synchronized void notifyConnect() {
		listener.setShuffle(true);
		super.notifyConnect();
	}

	@Override
	public synchronized void onTimeout(long tid) {
		if (clientThreadId == tid) {
			client = null;
			clientThreadId = -1L;
			listener.pause();
			L.d("PXCForMCULite", "clear client info!");
		}
	}

	@Override
	protected synchronized void notifyDisconnect() {
		listener.setShuffle(false);
		super.notifyDisconnect();
	}

	@Override
	public String toString() {
		return "PXCForMCULite";
	}
}
