package bluetooth;

/**
 * The type under which the car's Bluetooth connect manager is known (EcManager's session store);
 * it asks for no members.
 */
public interface BluetoothConnector {
}
