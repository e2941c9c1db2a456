/*
 * Connection named "PXCForRV" that registers five handlers and holds screen size, channel id,
 * state and the projecting and ready flags, all set from outside. Starting projection passes the
 * screen size to the listener, and a change from projecting to stopped calls listener.open.
 * Connect and disconnect set listener visibility after the base notifications.
 */
package net.fennora.carman.sdk_communication;

import android.content.Context;

import app.sdk.handler.DualIntHandler;
import app.sdk.handler.FiveShortHandler;
import app.sdk.handler.FlushHandler;
import app.sdk.handler.IntPairHandler;
import app.sdk.handler.RsaAuthHandler;

public class PxcForRv extends BaseConnection {
	public static final String NAME = "PXCForRV";
	private int screenWidth, screenHeight;
	/**
	 * Stays -1 until setChannelId is called.
	 */
	private int channelId = -1;
	private int state;
	private boolean projecting, ready;

	public PxcForRv(Context context, CarmanSdkListener i) {
		super(context, NAME, i);
		registerProcessor(new RsaAuthHandler(i));
		registerProcessor(new IntPairHandler(i));
		registerProcessor(new FlushHandler(i));
		registerProcessor(new DualIntHandler(i));
		registerProcessor(new FiveShortHandler(i));
	}

	public int getChannelId() {
		return channelId;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * True once the car told the size of its screen.
	 */
	public boolean hasScreenSize() {
		return screenWidth > 0 && screenHeight > 0;
	}

	public int getState() {
		return state;
	}

	/**
	 * Gives false once the connection is down, even while the flag is still set.
	 */
	public boolean isProjecting() {
		return projecting && isConnected();
	}

	public boolean isAvailable() {
		return isConnected();
	}

	public boolean isReady() {
		return ready;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	/**
	 * Package-private, so only code in this package can set the size.
	 */
	void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	/**
	 * open is called only on a true-to-false change: true then false calls it once, and false then
	 * false does nothing. Starting projection sends the current size, which is still 0 by 0 if
	 * hasScreenSize is false.
	 */
	public void setProjecting(boolean projecting) {
		boolean closed = false;
		if (this.projecting && !projecting)
			closed = true;
		if (projecting) {
			this.projecting = projecting;
			listener.setRange(screenWidth, screenHeight);
		} else if (closed) {
			listener.open();
		}
		this.projecting = projecting;
	}

	public void setConnectEnabled(boolean ready) {
		this.ready = ready;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public void notifyConnect() {
		super.notifyConnect();
		listener.setVisible(true);
	}

	@Override
	public String toString() {
		return NAME;
	}

	@Override
	public void notifyDisconnect() {
		super.notifyDisconnect();
		listener.setVisible(false);
	}

	@Override
	public void release() {
		// Stopping projection after the base release means a connection that was projecting also
		// calls listener.open.
		super.release();
		setProjecting(false);
	}
}
