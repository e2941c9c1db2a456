/*
 * Listener action that gives each install callback a fresh copy of the VM app list through
 * onQueueRemoved.
 */
package net.fennora.carman.mirror.vm;

class ListenerNotifier implements VmAppManager.ListenerAction {
    ListenerNotifier(VmCallback callback) {
        this.callback = callback;
    }

    final VmCallback callback;

    @Override
    public void accept(Object listener) {
        ((InstallCallback) listener).onQueueRemoved(callback.manager.getVmAppListCopy());
    }
}
