/*
 * Handles the result of the map right request started by EcManager's search callback. A refused
 * map right leads to a track right request, and a refused track right or an error with code 0 runs
 * the stored action after delayMs. Each result is then forwarded to the manager's SDK callback
 * when one is set; the other callbacks do nothing.
 */
package net.fennora.carman.ec;

import callbacks.Action;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.HttpResponseCallback;
import net.fennora.carman.common.httpapi.model.AcquireRightModel;
import net.fennora.carman.common.httpapi.response.AcquireRightResponse;
import net.fennora.carman.common.httpapi.response.GetDeviceFunctionResponse;
import net.fennora.carman.common.httpapi.response.OrderListResponse;

import functions.FunctionCode;

class MapBoxAcquireRightCallback implements HttpResponseCallback {

    final Action action;
    final EcManager manager;
    /**
     * 200 ms when the search func was 2, otherwise 0.
     */
    final int delayMs;

    MapBoxAcquireRightCallback(EcManager manager, Action action, int delayMs) {
        this.manager = manager;
        this.action = action;
        this.delayMs = delayMs;
    }

    @Override
    public void onFailure(int code, String message) {
        if (manager.sdkCallback != null) {
            manager.sdkCallback.createCallback().onFailure(code, message);
        }
    }

    @Override
    public void onRightAcquired(AcquireRightResponse response, String message) {
    }

    @Override
    public void onRightAcquireFailed(AcquireRightResponse response, String message) {
        // Codes other than map and track in the list are ignored; a list holding both triggers the
        // track request and the delayed action.
        for (AcquireRightModel mode : response.function_list) {
            if (mode.function_code.equals(FunctionCode.MAPBOX_MAP.value)) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the manager's field when it runs, so this uses whichever callback
                        // the search or location callback stored last.
                        manager.activateFunctionsWith(new String[]{FunctionCode.MAPBOX_TRACK.value}, manager.acquireRightCallback);
                    }
                });
            } else if (mode.function_code.equals(FunctionCode.MAPBOX_TRACK.value)) {
                ThreadUtils.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        action.invoke();
                    }
                }, delayMs);
            }
        }
        // Forwarded after the local handling, and only when an SDK callback was set; the logging
        // default is not used here.
        if (manager.sdkCallback != null) {
            manager.sdkCallback.createCallback().onRightAcquireFailed(response, message);
        }
    }

    @Override
    public void onError(int code, String message) {
        // Only code 0 runs the action; every code is forwarded.
        if (code == 0) {
            ThreadUtils.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    action.invoke();
                }
            }, delayMs);
        }
        if (manager.sdkCallback != null) {
            manager.sdkCallback.createCallback().onError(code, message);
        }
    }

    @Override
    public void onOrderListLoaded(OrderListResponse response, String message) {

    }

    @Override
    public void onDeviceFunctionLoaded(GetDeviceFunctionResponse response, String message) {

    }
}
