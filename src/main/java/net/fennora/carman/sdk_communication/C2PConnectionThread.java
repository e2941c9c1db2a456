/*
 * Per-connection reader thread. It loops reading framed packets into one CmdPacket and dispatches
 * each to the AbstractCommand that the owning connection registered under that command code. When
 * a handler fails it replies with a not-supported, busy or error command, and it sends an
 * unknown-command reply when no handler exists. Each handler is locked while it runs, so one
 * handler instance is not run by two reader threads at once. A read failure, a timeout or a
 * refused dispatch ends the loop, and the finally block detaches the thread, closes the socket and
 * reports its id to the connection.
 */
package net.fennora.carman.sdk_communication;

import android.content.Context;
import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import app.command.ConfigCommand;
import app.command.ErrorReportCommand;
import app.command.StatusCommand;
import app.message.ErrorCountCommand;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.L;

public class C2PConnectionThread  extends Thread {
	/**
	 * Set by quitAndCloseSocket from any thread and read by the run loop on each pass.
	 */
	private AtomicBoolean stopped = new AtomicBoolean(false);
	private String tag;

	private BaseSocket socket;
	private BaseConnection channel;
	private ErrorCountCommand unknownCmdResponder;
	private ErrorReportCommand errorCmdResponder;
	private StatusCommand notSupportedResponder;
	private ConfigCommand busyCmdResponder;
	/**
	 * The channel's handler table, keyed by command code.
	 */
	private SparseArray cmdHandlers;

	private Context context;

	/**
	 * One packet buffer reused for every read on this thread.
	 */
	CmdPacket reader = new CmdPacket();


	C2PConnectionThread(Context context, BaseSocket socket, BaseConnection channel) {
		super(channel.tag + "-C2P");
		this.tag = channel.tag + "-C2P";
		this.socket = socket;
		this.channel = channel;
		this.cmdHandlers = channel.getProcessors();
		this.context = context;
		unknownCmdResponder = new ErrorCountCommand(context);
		errorCmdResponder = new ErrorReportCommand(context);
		notSupportedResponder = new StatusCommand(context);
		busyCmdResponder = new ConfigCommand(this.context);
		setUncaughtExceptionHandler(ThreadUtils.uncaughtHandler);
	}

	/**
	 * Returns true when reading should go on and false to drop the connection.
	 */
	private boolean dispatchCmd(CmdPacket cmd, InputStream in, OutputStream out) {

		final int cmdHead = cmd.getCmd();
		// Only even command codes are handled; for example, 0x0101 is dropped and the connection
		// ends.
		if ((cmdHead % 2) != 0) {
			L.panic(tag, null, "drop cmd 0x" + Integer.toHexString(cmdHead));
			return false;
		}
		final AbstractCommand proc = (AbstractCommand) cmdHandlers.get(cmdHead);
		int rst = -1;
		Throwable throwable = null;
		if (context == null) {
			context = AppContext.getApplication();
			L.e(tag, "mContext is null, reset mContext = " + AppContext.getApplication());
		}
		if (proc != null) {
			long enterTime = System.currentTimeMillis();
			boolean handled = false;
			try {
				proc.lock.lock();
				proc.init(context, cmd, out);
				try {
					rst = proc.execute();
				} catch (Throwable e) {
					L.panic(tag, e, null);
					throwable = e;
				}
				// A reply goes out only for a non-zero result that the handler allows to be sent.
				// 0x80000004 gets the StatusCommand reply and 0x80000005 the ConfigCommand reply.
				// Any other code gets an error report carrying the caught throwable, or else the
				// handler's own error.
				if (rst != 0 && proc.shouldSend()) {
					try {
						if (rst == 0x80000004)
							notSupportedResponder.sendCmd(out);
						else if (rst == 0x80000005)
							busyCmdResponder.sendCmd(out);
						else {
							if (throwable == null)
								throwable = proc.getError();
							errorCmdResponder.reportError(rst, throwable);
							errorCmdResponder.sendCmd(out);                            //send cmd error
						}
					} catch (IOException e) {
						L.panic(tag, e, null);
					}
				}
				// handled stays false if init or the reply path throws past the inner catches,
				// which makes run() end the connection.
				handled = true;
			} catch (Throwable e) {
				L.panic(tag, e, null);
			} finally {
				// Timing and result are logged in finally so failed runs are logged too; calls
				// over 30 ms log at error level.
				proc.lock.unlock();
				long leaveTime = System.currentTimeMillis();
				String msg = "receive <<<<<<<<<<<<<<<<<:" + proc + " rst 0x" + Integer.toHexString(rst)
						+ " cost " + (leaveTime - enterTime);
				if ((leaveTime - enterTime) > 30) {
					L.e(tag, msg);
				} else if (rst == 0x70000000) {
					L.v(tag, msg);
				} else {
					L.cd(tag, msg);
				}
				// After command 0x107C0 succeeds, the socket is replaced by its encrypting
				// wrapper, and later reads and replies on this thread use that wrapper.
				if (rst == 0) {
					if (proc.getCmdId() == 0x107C0) {
						socket = socket.enableEncryption(true);
						L.e(tag, "enable encryption on socket:" + socket);
					}
				}
			}

			return handled;
		} else {
			// With no handler, an unknown-command reply keeps the connection open; if sending it
			// fails, the method returns false.
			try {
				unknownCmdResponder.sendCmd(out);
				L.w(tag, "send unsupported cmd:0x" + Integer.toHexString(cmdHead));
				return true;
			} catch (Exception e) {
				L.panic(tag, e, null);
			}
		}
		return false;
	}

	public boolean isSameSocket(BaseSocket socket) {
		boolean same = BaseConnection.isSameAddress(this.socket, socket);
		if (!same) {
			L.e(tag, this.socket + "!=" + socket);
		}
		return same;
	}

	/**
	 * May be called from another thread. It marks the loop stopped, reports the disconnect to the
	 * channel and closes the socket so that a blocked read ends with an exception.
	 */
	public void quitAndCloseSocket() {
		L.ps(tag, "quit and close socket:" + socket + " id: " + getId());
		channel.onConnectionState(false);
		stopped.set(true);
		BaseSocket socket = this.socket;
		if (socket != null) {
			socket.close();
		}
	}

	@Override
	public void run() {
		L.d(tag, String.format("[%s, %s] -> run() timeout:%s", android.os.Process.myTid(), getName(), socket.getTimeout()));
		stopped.set(false);
		channel.onConnectionState(true);
		try {
			while (!stopped.get() && !socket.isClosed()) {
				try {
					long readStartTime = System.currentTimeMillis();
					// The input stream is fetched again on each pass, which picks up the
					// encrypting socket swapped in by dispatchCmd.
					reader.setInput(socket.getInputStream());
					ReadResult rst = reader.readPacket();
					switch (rst) {
						case OK:
							if (!dispatchCmd(reader, socket.getInputStream(), socket.getOutputStream())) {  //connection abandon
								return;
							}
							break;
						case TimeOut:
							L.panic(tag, null, "read :" + rst + ",cost:" + (System.currentTimeMillis() - readStartTime));
							return;
						default:
							L.panic(tag, null, "read error:" + rst + ",cost:" + (System.currentTimeMillis() - readStartTime));
							return;
					}
				} catch (Throwable e) {
					L.panic(tag, e, null);
				}
			}
		} catch (Exception e) {
			L.panic(tag, e, null);
		} finally {
			// The thread leaves the channel's filter list before closing and before onTimeout, so
			// PxcForMcuLite can clear its client when this was the client thread.
			channel.removeFilter(this);
			quitAndCloseSocket();
			channel.onTimeout(this.getId());
			// Only PxcForMcuLite also shuts down its worker when a reader thread exits.
			if (channel instanceof PxcForMcuLite) {
				channel.onStop();
			}
		}
	}
}
