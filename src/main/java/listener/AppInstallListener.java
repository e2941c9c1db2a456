package listener;

/**
 * Told when installing an app in the car's virtual machine has ended.
 */
public interface AppInstallListener {
    void onAppInstalled(String packageName, boolean finished);
}
