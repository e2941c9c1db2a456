/*
 * Queues byte chunks for each BLE characteristic and writes them one at a time on a dedicated
 * thread per characteristic. startWriteLoop must run first for a characteristic: it creates that
 * characteristic's queue, lock, condition and thread. putCommand and putVirtualCommand split a
 * payload into chunks and append them to that queue. writeLoop polls the queue, writes each chunk
 * through BluetoothGatt, then waits up to 3 seconds for notifyWriteFinished to signal before
 * sending the next. gatt and connectedDevice must be set before the loop starts, and reset clears
 * all per-characteristic state.
 */
package app.carlink;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import app.listener.HudConfig;
import app.util2.ByteUtils2;
import app.util2.Logger2;
import app.util2.ProtocolGenerator;

public class GattWriteQueue {
    private BluetoothGatt gatt;
    private BluetoothDevice connectedDevice;

    /**
     * Per-characteristic LinkedBlockingQueue of byte[] chunks; created in startWriteLoop, filled
     * by the put methods, drained in order by writeLoop.
     */
    private final Map writeQueues = Collections.synchronizedMap(new HashMap());


    private final Map commandCache = new HashMap();
    /**
     * Changed only through setWaitingWriteFinish; it is read by isWaitingWriteFinish and in log
     * lines, never by the write loop itself.
     */
    private final AtomicBoolean waitingWriteFinish = new AtomicBoolean(false);
    private final AtomicBoolean loopRunning = new AtomicBoolean(false);

    /**
     * Each characteristic's Condition belongs to the Lock stored under the same key in locks, and
     * must be awaited or signalled while holding that lock.
     */
    private final Map conditions = Collections.synchronizedMap(new HashMap());
    private final Map threads = Collections.synchronizedMap(new HashMap());
    /**
     * A non-null entry means a loop was already started for the characteristic, so startWriteLoop
     * does nothing a second time until reset clears it.
     */
    private final Map loopEnabled = Collections.synchronizedMap(new HashMap());
    private final Map locks = Collections.synchronizedMap(new HashMap());

    /**
     * 1 lets the put methods queue data; 2 makes both drop their input. setPassAllowed maps true
     * to 1 and false to 2.
     */
    private int passMode = 1;
    private HudConfig callback;
    /**
     * Piece size for the first split in putVirtualCommand, and also half of the short-chunk
     * threshold computed in writeLoop.
     */
    private int packetLength = 25;
    private int maxLength = 20; //默认写入单元的长度


    //清除特征操作
    public void reset() {
        // Pending chunks are dropped first. The interrupted threads keep looping, but they return
        // once they find gatt null after their next poll, which happens within about 100 ms.
        writeQueues.clear();
        commandCache.clear();
        //如果有线程，线程停止
        for (Object thread : threads.values()) {
            ((Thread) thread).interrupt();
        }

        threads.clear();
        loopEnabled.clear();
        locks.clear();
        conditions.clear();
        gatt = null;
        connectedDevice = null;
        passMode = 1;
    }

    public boolean isWaitingWriteFinish() {
        return waitingWriteFinish.get();
    }

    /**
     * Requires a connected device, passMode 1, a non-null command, and an earlier startWriteLoop
     * for this characteristic so that its queue exists.
     */
    public void putCommand(BluetoothGattCharacteristic characteristic, HudPacket command, BleReader bleReader) {
        if (connectedDevice == null) {
            Logger2.error("putCommand return; because connectedDevice null");
            return;
        }
        if (passMode == 2) {
            Logger2.error("putCommand allowPass fail ");
            return;
        }
        if(command == null){
            Logger2.error("putCommand command == null ");
            return;
        }

        // build must run before getBytes, so that both the hex log and the split see the finished
        // packet.
        command.build();
        String commandHex = ByteUtils2.bytesToHexArray(command.getBytes());

        // Chunks are appended in list order, and the single loop thread sends them in that same
        // order.
        List<byte[]> list = bleReader.splitByJpetLength(command, characteristic.getWriteType());
        LinkedBlockingQueue queue = (LinkedBlockingQueue) writeQueues.get(characteristic);
        for (byte[] data : list) {
            try {
                // The queue is created with no capacity bound, so add does not fail for being
                // full.
                queue.add(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger2.info("putCommand command:" + commandHex + ", uuid:" + characteristic.getUuid() + ", id:" + characteristic.getInstanceId() + ", isWaitingWriteFinish: " + waitingWriteFinish.get());
    }

    public void putVirtualCommand(BluetoothGattCharacteristic characteristic, byte[] navPayload, BleReader bleReader) {
        if (connectedDevice == null) {
            Logger2.error("putVirtualCommand2 return; because connectedDevice null");
            return;
        }
        if (passMode == 2) {
            Logger2.error("putVirtualCommand2 allowPass fail ");
            return;
        }

        if(navPayload == null){
            Logger2.error("putVirtualCommand2 data == null ");
            return;
        }

        // Splits in two stages: first into pieces sized by packetLength, then each piece is
        // wrapped as a raw packet and split again by the MTU for this write type.
        List<byte[]> list = ProtocolGenerator.splitData(navPayload, packetLength);
        LinkedBlockingQueue queue = (LinkedBlockingQueue) writeQueues.get(characteristic);
        for (byte[] mdata : list) {
            HudPacket command = CommandFactory.createRaw(mdata);
            List<byte[]> dataList = bleReader.splitByMtu(command, characteristic.getWriteType());
            for (byte[] data : dataList) {
                try {
                    queue.add(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Logger2.info("putVirtualCommand2 command:" + ", uuid:" + characteristic.getUuid() + ", id:" + characteristic.getInstanceId() + ", isWaitingWriteFinish: " + waitingWriteFinish.get());
    }

    public void setPassAllowed(boolean allowed) {
        this.passMode = allowed ? 1 : 2;
    }

    public void setCallback(HudConfig callback) {
        this.callback = callback;
    }

    public void setPacketLength(int packetLength) {
        Logger2.info("setBleToJpetLength:" + packetLength);
        this.packetLength = packetLength;
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public void setConnectedDevice(BluetoothDevice device) {
        this.connectedDevice = device;
    }

    public void setLoopRunning(boolean running) {
        this.loopRunning.set(running);
    }

    public void setWaitingWriteFinish(boolean waiting) {
        this.waitingWriteFinish.set(waiting);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Wakes the waiting writeLoop so the next chunk goes out without the 3 second timeout.
     * signalAll must run while holding the matching lock. If no loop was started for this
     * characteristic, it only logs.
     */
    public void notifyWriteFinished(BluetoothGattCharacteristic characteristic) {
        if (locks.get(characteristic) == null) {
            Logger2.error("mLocks.get(characteristic) == null");
            return;
        }
        if (conditions.get(characteristic) == null) {
            Logger2.error("mConditions.get(characteristic) == null");
            return;
        }

        ((Lock) locks.get(characteristic)).lock();

        try {
            ((Condition) conditions.get(characteristic)).signalAll();
        } finally {
            ((Lock) locks.get(characteristic)).unlock();
        }

    }

    /**
     * The lock, condition and queue are stored before the thread starts, because writeLoop reads
     * them from the maps. If writeLoop then returns early because gatt or connectedDevice is null,
     * loopEnabled stays set, and no new loop starts for this characteristic until reset.
     */
    public void startWriteLoop(final BluetoothGattCharacteristic characteristic) {
        if (loopEnabled.get(characteristic) != null) {
            return;
        }
        Lock lock = new ReentrantLock();
        locks.put(characteristic, lock);
        conditions.put(characteristic, lock.newCondition());

        this.writeQueues.put(characteristic, new LinkedBlockingQueue());
        loopEnabled.put(characteristic, true);

        final Thread thread = new Thread(new Runnable() {
            public void run() {
                writeLoop(characteristic);
            }
        });
        threads.put(characteristic, thread);
        thread.start();

    }

    /**
     * Runs on the thread made by startWriteLoop. Each chunk is written and then followed by a
     * bounded wait for the completion signal, so at most one write per characteristic is
     * outstanding.
     */
    public void writeLoop(BluetoothGattCharacteristic characteristic) {
        if (connectedDevice == null) {
            Logger2.error("write return; because connectedDevice null");
            return;
        }
        if (gatt == null) {
            Logger2.error("write return; because gatt null");
            return;
        }
        LinkedBlockingQueue queue = (LinkedBlockingQueue) writeQueues.get(characteristic);

        byte[] data;
        // Read once before the loop, so later changes to loopEnabled do not end it. The loop ends
        // through the gatt null return.
        Boolean enable = (Boolean) loopEnabled.get(characteristic);
        while (enable) {
            try {
                // The 100 ms timeout makes the loop recheck gatt regularly even while the queue
                // stays empty.
                data = (byte[]) queue.poll(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Logger2.error("InterruptedException" + e.getMessage());
                continue;
            }
            // This is the exit that reset relies on when it sets gatt to null.
            if (gatt == null) {
                Logger2.error("write return; because gatt null");
                return;
            }
            if (locks.get(characteristic) == null) {
                Logger2.error("mLocks.get(characteristic) == null");
                continue;
            }
            if (data == null) {
                continue;
            }
            if (conditions.get(characteristic) == null) {
                Logger2.error("mConditions.get(characteristic) == null");
                continue;
            }
            ((Lock) locks.get(characteristic)).lock();
            int sdk = Build.VERSION.SDK_INT;
            // On API 33 and above, the value and write type are passed to the overload that takes
            // them. On older APIs the value is first set on the characteristic. In both cases the
            // boolean result is only logged.
            if (sdk >= Build.VERSION_CODES.TIRAMISU){
                Logger2.info("writeCharacteristic with "+ sdk  + ", "+ gatt.writeCharacteristic(characteristic, data, characteristic.getWriteType()));
            }else {
                characteristic.setValue(data);
                Logger2.info("writeCharacteristic = " + gatt.writeCharacteristic(characteristic));
            }

            String logData = ByteUtils2.bytesToHexArray(data);
            int remain = data.length;
            // Only logged. With the defaults min(20, 25) = 20, a 12-byte chunk gives true and a
            // 20-byte chunk gives false.
            boolean isCallBack = remain < Math.min(this.maxLength, packetLength);
            Log.d("ble_protocol", "verifyLoopSend write data = " + logData + "isCallback:" + isCallBack + "   bytes:" + data.length);

            // Returns early on signalAll. On timeout the loop moves on to the next chunk anyway,
            // and the return value of await is ignored.
            try {
                ((Condition) conditions.get(characteristic)).await(3L, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Logger2.error("InterruptedException" + e.getMessage());
            } finally {
                // reset may have cleared locks, in which case the unlock is skipped.
                if (locks.get(characteristic) != null) {
                    ((Lock) locks.get(characteristic)).unlock();
                }
            }

            // Runs after the write has finished or timed out. data[3] is a signed byte, so for
            // example 0xA0 reads as -96, its absolute value 96 exceeds 80, and sendMessageEnd is
            // called.
            if (logData.contains("24,64,") && data.length > 3) {
                byte fourthElement = data[3];
                Log.d("ble_protocol", "verifyLoopSend fourthElement = " + fourthElement);
                if (callback != null && Math.abs(fourthElement) > 80) {
                    Log.d("ble_protocol", "sendMessageEnd()");
                    callback.sendMessageEnd();
                }
            }
        }
    }

}
