/*
 * Callbacks through which a view follows a connection attempt: start, success, failure and
 * disconnect, plus messages, errors, loading, progress and dialogs.
 */
package net.fennora.carman.common.base;

/**
 * 连接时的各种状态处理回调
 *
 */
public interface ConnectingView {

    void onConnectStart();

    void onConnectSuccess();

    void onConnectFail();

    void showMessage(String msg);

    void setLoading(boolean loading);

    void dismissDialog();

    void showError(String error);

    void onDisconnect();

    void updateProgress(int progress);

    void showConnectingDialog();
}
