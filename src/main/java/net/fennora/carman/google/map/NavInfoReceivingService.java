/*
 * A bound service whose clients get the Messenger's binder. Messages sent through it are handled
 * on a dedicated HandlerThread. For messages whose what is 7200, NavInfoReader turns the Bundle
 * into a NavStep, which is handed to GoogleMapInfoManager. onCreate builds the reader, the thread
 * and the Messenger in that order, and onDestroy stops the thread and clears the reader.
 */
package net.fennora.carman.google.map;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.navi.google.GoogleMapInfoManager;
import nav.lane.NavStep;
import navreader.NavInfoReader;

import net.fennora.carman.utils.L;

/**
 * 通过 Messenger 接收导航信息，解析后分发
 */
public class NavInfoReceivingService extends Service {

    private static final int NAV_INFO = 7200;

    private Messenger messenger;
    private NavInfoReader navInfoReader;
    private HandlerThread handlerThread;

    public final class NavInfoHandler extends Handler {

        public NavInfoHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            if (NAV_INFO == msg.what) {
                NavInfoReader reader = getNavInfoReader(NavInfoReceivingService.this);
                // onDestroy sets the reader to null, so any message handled after that point is
                // dropped here instead of being parsed.
                if (reader == null) {
                    return;
                }
                Bundle data = msg.getData();
                NavStep navStep = reader.readNavInfoFromBundle(data);
                GoogleMapInfoManager.getInstance().handleNaviInfo(navStep);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // messenger is created in onCreate, which the platform calls before onBind.
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        L.d("NavInfoReceivingService", "onCreate");
        navInfoReader = NavInfoReader.createInstance();
        handlerThread = new HandlerThread("NavInfoReceivingService");
        handlerThread.start();
        // The handler is bound to the worker thread's looper, so parsing and dispatch run off the
        // main thread.
        messenger = new Messenger(new NavInfoHandler(handlerThread.getLooper()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handlerThread != null) {
            // quitSafely lets messages that are already due finish, then stops the looper.
            handlerThread.quitSafely();
            handlerThread = null;
        }
        navInfoReader = null;
        L.d("NavInfoReceivingService", "onDestroy");
    }

    public static NavInfoReader getNavInfoReader(NavInfoReceivingService service) {
        return service.navInfoReader;
    }
}
