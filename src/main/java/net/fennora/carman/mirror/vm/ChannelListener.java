/*
 * Applies the white list fetched for a received channel. It replaces the manager's white list,
 * then rebuilds the import list and the VM app list from it. It marks the channel as initialized
 * and posts onQueueAdded, with a fresh copy of the list, to each non-null install callback.
 */
package net.fennora.carman.mirror.vm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class ChannelListener implements WhiteAppListHelper.WhiteAppListCallback {
    ChannelListener(VmAppManager manager) {
        this.manager = manager;
    }

    final VmAppManager manager;

    @Override
    public void onResult(List whiteAppList, boolean fromNet) {
        manager.updateWhiteList(whiteAppList, "onReceiveChannel");
        manager.calculateImportAppList();
        manager.vmAppList = new CopyOnWriteArrayList(manager.calculateVmAppList("initAppList"));
        manager.channelInitialized.set(true);
        VmAppManager.notifyListeners(manager.installCallbacks, new VmAppManager.ListenerAction() {
            @Override
            public void accept(Object listener) {
                ((InstallCallback) listener).onQueueAdded(manager.getVmAppListCopy());
            }
        });
    }
}
