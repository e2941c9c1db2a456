/*
 * Reports an initialization event to the monitor held by a, and optionally a second event carrying
 * a status and version record. run() stops at once when a.bj() is null. Otherwise ci_2.b builds an
 * event from the client info, session and app package name, and the monitor's last-event time
 * (monitor.g) is copied into it. monitor.g is then moved to the current clock time before
 * monitor.a receives the event. When f is true, a status event wrapping a dg_2 record, which
 * itself holds an aa_2 version record, goes to monitor.b.
 */
package com.google.android.libraries.navigation.internal.afk;

import android.content.Context;

import com.google.android.libraries.navigation.internal.acw.aa_2;
import com.google.android.libraries.navigation.internal.acw.db_2;
import com.google.android.libraries.navigation.internal.acw.dd_2;
import com.google.android.libraries.navigation.internal.acw.df_2;
import com.google.android.libraries.navigation.internal.acw.dg_2;
import com.google.android.libraries.navigation.internal.acw.x_2;
import com.google.android.libraries.navigation.internal.acw.z;
import com.google.android.libraries.navigation.internal.acz.an_2;
import com.google.android.libraries.navigation.internal.aiz.bb_2;
import com.google.android.libraries.navigation.internal.aiz.bi_2;
import com.google.android.libraries.navigation.internal.aks.a_2;
import com.google.android.libraries.navigation.internal.op.e_2;

final class bn_2 implements Runnable {
    private final jg_2 d;
    private final Context e;
    private final com.google.android.libraries.navigation.internal.acw.dk_2 c;
    private final hw b;
    private final boolean f;
    private final com.google.android.libraries.navigation.internal.acb.bm a;

    @Override
    public final void run() {
        int ignored = bp.b;
        if (a.bj() == null) {
            return;
        }
        // The object returned by a.bj() must be an e_2, or this cast throws ClassCastException.
        e_2 monitor = (e_2) a.bj();
        String packageName = e.getPackageName();
        hw clientInfo = b;
        com.google.android.libraries.navigation.internal.acw.dk_2 session = c;
        bb_2 eventBuilder = ci_2.b(clientInfo, session, packageName);
        // Loads the time of the previous event from shared preferences once.
        if (monitor.f == null) {
            monitor.f = monitor.e.getSharedPreferences("GeoMonitoringSharedPref", 0);
            monitor.g = monitor.f.getLong("InitializedEventPreviousEventMsPrefKey", -1L);
        }
        long previousEventMs = monitor.g;
        // -1 is the default used when the preference key is absent, so the previous-event field is
        // written only once a real time exists. The flag bit on event.b is set together with v.
        if (previousEventMs != -1) {
            if (!eventBuilder.b.n()) {
                eventBuilder.r();
            }
            an_2 event = (an_2) eventBuilder.b;
            event.b |= 536870912;
            event.v = previousEventMs;
        }
        boolean sendStatus = this.f;
        // Moving g to the current time before sending means the next run reports this run's time
        // as its previous event.
        monitor.g = monitor.d_3.a().toEpochMilli();
        monitor.a((an_2) eventBuilder.w());
        // The status event is built only when the constructor's sendStatus flag is true; otherwise
        // run ends after the first event.
        if (sendStatus) {
            e_2 statusMonitor = (e_2) a.bj();
            String statusPackageName = e.getPackageName();
            // The number from a_2.b() is cast to int and becomes field b of the version record,
            // with bit 1 marking it set.
            int version = (int) a_2.b();
            bb_2 versionBuilder = (x_2) aa_2.d.t();
            if (!versionBuilder.b.n()) {
                versionBuilder.r();
            }
            bi_2 versionMessage = versionBuilder.b;
            aa_2 versionInfo = (aa_2) versionMessage;
            versionInfo.a |= 1;
            versionInfo.b = version;
            int versionKind = z.c;
            if (!versionMessage.n()) {
                versionBuilder.r();
            }
            aa_2 currentVersionInfo = (aa_2) versionBuilder.b;
            // Kind constants are stored minus one, so a constant of 1 is written as 0; bit 2 then
            // marks field c as set.
            int versionKindValue = versionKind - 1;
            if (versionKind != 0) {
                currentVersionInfo.c = versionKindValue;
                currentVersionInfo.a |= 2;
                aa_2 builtVersionInfo = (aa_2) versionBuilder.w();
                bb_2 statusBuilder = (db_2) dg_2.e.t();
                int statusType = df_2.b;
                if (!statusBuilder.b.n()) {
                    statusBuilder.r();
                }
                bi_2 statusMessage = statusBuilder.b;
                dg_2 status = (dg_2) statusMessage;
                // The status type and, below, the status code use the same minus-one storage as
                // the version kind.
                int statusTypeValue = statusType - 1;
                if (statusType != 0) {
                    status.b = statusTypeValue;
                    status.a |= 1;
                    int statusCode = dd_2.g;
                    if (!statusMessage.n()) {
                        statusBuilder.r();
                    }
                    bi_2 currentStatusMessage = statusBuilder.b;
                    dg_2 currentStatus = (dg_2) currentStatusMessage;
                    int statusCodeValue = statusCode - 1;
                    if (statusCode != 0) {
                        currentStatus.c = statusCodeValue;
                        currentStatus.a |= 2;
                        if (!currentStatusMessage.n()) {
                            statusBuilder.r();
                        }
                        dg_2 finalStatus = (dg_2) statusBuilder.b;
                        // getClass() serves as a null check before the built version record is
                        // attached as the status's d field with bit 4.
                        builtVersionInfo.getClass();
                        finalStatus.d = builtVersionInfo;
                        finalStatus.a |= 4;
                        dg_2 builtStatus = (dg_2) statusBuilder.w();
                        // A fresh event is built for the status with the same client info and
                        // session, so it does not carry the previous-event time set on the first
                        // event.
                        bb_2 statusEventBuilder = ci_2.b(clientInfo, session, statusPackageName);
                        if (!statusEventBuilder.b.n()) {
                            statusEventBuilder.r();
                        }
                        an_2 statusEvent = (an_2) statusEventBuilder.b;
                        builtStatus.getClass();
                        statusEvent.u = builtStatus;
                        statusEvent.b |= 268435456;
                        // Status events go to monitor.b, while the first event went to monitor.a.
                        statusMonitor.b((an_2) statusEventBuilder.w());
                        return;
                    }
                    throw null;
                }
                throw null;
            }
            throw null;
        }
    }

    /**
     * Stores the arguments only; all work happens in run().
     */
    public bn_2(com.google.android.libraries.navigation.internal.acb.bm holder, hw clientInfo, com.google.android.libraries.navigation.internal.acw.dk_2 session, jg_2 callback, Context context, boolean sendStatus) {
        this.a = holder;
        this.b = clientInfo;
        this.c = session;
        this.d = callback;
        this.e = context;
        this.f = sendStatus;
    }
}
