/*
 * Abstract callback with empty default bodies for install-queue events, so subclasses override
 * only what they need; each hook receives the whole queue list, and the start and end hooks also
 * get the current item and its position.
 */
package net.fennora.carman.mirror.vm;

import java.util.List;

import net.fennora.carman.bridge.VMBridge;

public abstract class InstallCallback {

    public void onInstallStart(List<VMBridge.InstallAppInfo> data, VMBridge.InstallAppInfo currentInstallItem, int installPosition) {
    }

    public void onInstallEnd(List<VMBridge.InstallAppInfo> data, VMBridge.InstallAppInfo currentInstallItem, int installPosition) {
    }

    public void onQueueAdded(List<VMBridge.InstallAppInfo> data) {
    }

    public void onQueueRemoved(List<VMBridge.InstallAppInfo> data) {
    }

    public void onQueueCleared(List<VMBridge.InstallAppInfo> data) {
    }
}
