/*
 * Abstract socket wrapper that concrete transports implement, with blocking read and write helpers
 * built on the subclass streams. readFully keeps reading until the requested bytes arrive and
 * turns failures into negative codes. writeFully writes a header and an optional body, then
 * flushes. sendCmd fills one reused ReqBase with the command and body length, serializes it as the
 * header and sends it through writeFully.
 */
package net.fennora.carman.sdk_communication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import net.fennora.carman.utils.L;
import net.fennora.carman.utils.Protocol;

import network.SoTimeoutOption;

public abstract class BaseSocket {

	public static boolean isLoopback(String address) {
		return "127.0.0.1".equals(address);
	}

	public String getTag() {
		return "ISocket";
	}

	/**
	 * One header object for this socket; sendCmd overwrites type, length and token before each
	 * serialization.
	 */
	private Protocol.ReqBase reqBase = new Protocol.ReqBase();

	public abstract String getRemoteHostAddress();

	public abstract InetAddress getInetAddress();

	public abstract InetAddress getLocalAddress();

	public abstract void close();;

	public abstract int getTimeout();

	public abstract SoTimeoutOption getSocketInfo();

	public abstract boolean isClosed();

	public abstract boolean isSameRemote(BaseSocket socket);

	public abstract void setKeepAlive(boolean b) throws SocketException;

	public abstract void setNoDelay(boolean b) throws SocketException;

	public abstract InputStream getInputStream() throws IOException;

	public abstract OutputStream getOutputStream() throws IOException;

	public abstract void setTimeout(int timeout) throws SocketException;

	public abstract Socket getSocket();

	public abstract Object getRawSocket();

	public abstract BaseSocket enableEncryption(boolean enable);

	/**
	 * Returns 0 once exactly len bytes are stored in b from off onward, -2 on a read timeout, -3
	 * on end of stream or any other exception, and -5 if the loop stopped with bytes still
	 * missing. For example, len 10 read as 6 then 4 leaves readLen 0 and returns 0. With len 0 the
	 * loop never runs and the result is 0.
	 */
	public int readFully(byte[] b, int off, int len) {
		int readLen = len;
		int count = 0;
		try {
			InputStream in = getInputStream();
			// count is tested before readLen shrinks, so an end-of-stream -1 leaves the loop with
			// count -1, which the check below reports as -3.
			while (readLen > 0 && ((count = in.read(b, off, readLen)) > 0)) {
				readLen -= count;
				off += count;
			}
		} catch (SocketTimeoutException e) {
			L.e(getTag(), this + " read SocketTimeoutException: " + e.getMessage() + " remainLen: " + readLen + " count: " + count);
			return -2;
		} catch (Exception e) {
			L.e(getTag(), e);
			return -3;
		}
		if (count == -1) {
			L.e(getTag(), this + " read count -1");
			return -3;
		} else if (readLen != 0) {
			L.e(getTag(), this + " read remainLen: " + readLen + " error");
			return -5;
		}
		return 0;
	}

	/**
	 * Header a must be present and body b may be null; both are written before one flush. Returns
	 * 0 on success and -3 on IOException.
	 */
	public int writeFully(byte[] a, byte[] b) {
		try {
			OutputStream out = getOutputStream();
			out.write(a);
			if (b != null) {
				out.write(b);
			}
			out.flush();
		} catch (IOException e) {
			L.e(getTag(), e);
			return -3;
		}
		return 0;
	}

	/**
	 * The body length is narrowed to a short, so it only holds lengths up to 32767. The token is
	 * always 0. Returns true only when writeFully reports 0.
	 */
	public boolean sendCmd(String tag, short cmd, byte[] data) {
		short len = 0;
		if (data != null) {
			len = (short) data.length;
		}
		reqBase.setCmdType(cmd);
		reqBase.setCmdLength(len);
		reqBase.setCmdToken(0);
		byte[] hdr = reqBase.toByteArray();
		L.v(tag, "send    >>>>>>>>>>>>   cmd " + (String.format("0x%04X", cmd)) + " body length:0x" + Integer.toHexString(len));
		return writeFully(hdr, data) == 0;
	}

}
