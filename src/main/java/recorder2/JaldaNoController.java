/*
 * Links the car connection to an Android Handler. start stores the handler, registers this
 * runnable as both the connect and the disconnect callback, and sends a PageStatusRequest built
 * with (22, 1). stop unregisters both callbacks and sends one built with (22, 2). run reads the
 * live connection state and posts it to the handler. start must come first, because the handler
 * and connection are null until it runs.
 */
package recorder2;

import android.content.Context;
import android.os.Handler;

import app.message.PageStatusRequest;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.sdk_communication.ConditionalRunnable;
import net.fennora.carman.utils.L;

public class JaldaNoController extends ConditionalRunnable {

    private Handler handler;
    private net.fennora.carman.sdk_communication.CarConnection connection;

    private String getTag() {
        return getClass().getName();
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * Before start has run, connection is null and this throws NullPointerException.
     */
    public boolean isConnected() {
        return this.connection.isConnected();
    }

    public void start(Context context, Handler handler) {
        this.handler = handler;
        this.connection = PxcManager.getInstance(context).getCarConnector();
        this.connection.addDisconnectCallback(this);
        this.connection.addConnectCallback(this);
        PageStatusRequest request = new PageStatusRequest(context);
        request.setPageStatus(22, 1);
        this.connection.sendCommand(request);
    }

    /**
     * Reuses the connection captured by start; it builds a fresh request instead of keeping the
     * one sent at start.
     */
    public void stop(Context context) {
        this.connection.removeDisconnectCallback(this);
        this.connection.removeConnectCallback(this);
        PageStatusRequest request = new PageStatusRequest(context);
        request.setPageStatus(22, 2);
        this.connection.sendCommand(request);
    }

    @Override
    public void run() {
        // The state is read at the moment run executes, so the message reflects the current
        // connection, not the particular event that caused the run.
        boolean connecting = this.connection.isConnected();
        L.d(getTag(), "pxcForCar.connecting = " + connecting);
        // Message 5 when connected, 4 otherwise
        if (connecting) {
            this.handler.sendEmptyMessage(5);
        } else {
            this.handler.sendEmptyMessage(4);
        }
    }
}
