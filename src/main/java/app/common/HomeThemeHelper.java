/*
 * Holds the shared home theme state and tells registered HomeModelListener objects which model to
 * use: 1 for day and 2 for night. A stored "sp_home_theme_model" of 0 means the theme follows the
 * time of day. In that case applyThemeModel pushes the current day or night value and starts a
 * timer that re-checks at every full hour. A stored 1 or 2 is pushed directly, and any running
 * timer is cancelled.
 */
package app.common;

import android.content.Context;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import app.callback2.HomeModelListener;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.internal.util.RxThreadFactory;
import rx.plugins.RxJavaHooks;
import rx.plugins.RxJavaSchedulersHook;

public class HomeThemeHelper{

    private static HomeThemeHelper instance;
    private Set<HomeModelListener> listeners;

    private Subscription timerSubscription;

    private HomeThemeHelper(){}

    public synchronized static HomeThemeHelper getInstance(){
        if (instance == null){
            instance = new HomeThemeHelper();
        }
        return instance;
    }

    /**
     * Fires first at the next full hour and then every 3600 s, and delivers ticks on the main
     * thread. At 10:45:30 the first delay is 3600 - 30 - 45*60 = 870 s, which lands on 11:00:00.
     */
    private Observable createHourlyTimer() {
        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        int dataSecond = calendar.get(Calendar.SECOND);
        int dataMinute = calendar.get(Calendar.MINUTE);

        long initialDelay = 3600 - dataSecond - dataMinute * 60;
        long interval = 3600;
        Scheduler scheduler = RxJavaHooks.onNewThreadScheduler(RxJavaSchedulersHook.createNewThreadScheduler(new RxThreadFactory("TimerMapNightMode ")));
        return Observable.interval(initialDelay, interval, TimeUnit.SECONDS, scheduler)
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Calendar.MONTH is zero-based, so the MAY to SEPTEMBER range covers five months. In those
     * months night runs from 19:00 to before 6:00. In all other months it runs from 18:00 to
     * before 7:00.
     */
    private boolean isNightTime() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(new Date());
        int month = calendar.get(Calendar.MONTH) ;
        //6:00-19:00 -->summer
        //7:00-18:00 -->winter
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        //5~9
        if (month >= Calendar.MAY && month <= Calendar.SEPTEMBER ){
            if (hourOfDay >= 19 || hourOfDay < 6){
                return true;
            }
        }else {
            if (hourOfDay >= 18 || hourOfDay < 7){
                return true;
            }
        }
        return false;
    }

    private void cancelTimer() {
        if (timerSubscription != null) {
            if (!timerSubscription.isUnsubscribed()) {
                timerSubscription.unsubscribe();
            }
            timerSubscription = null;
        }
    }

    /**
     * A stored non-zero model wins. Otherwise the result is derived from the clock: 2 at night and
     * 1 by day.
     */
    public int getThemeModel(Context context){
        int model = SpUtil.getInt(context, "sp_home_theme_model", 0);
        if (model != 0){
            return model;
        }
        if (isNightTime()){
            return 2;
        }
        return 1;
    }

    /**
     * Weak keys: a listener is kept once, and drops out when nothing else references it.
     */
    public void addListener(Context context, HomeModelListener listener){
        if (listeners == null){
            listeners = Collections.newSetFromMap(new WeakHashMap<>());
        }
        listeners.add(listener);
    }

    public void onResume(Context context){
        L.e("HomeThemeHelper","-------resumeCheck---------");
        applyThemeModel(context);
    }

    public void applyThemeModel(Context context){
        int model = SpUtil.getInt(context, "sp_home_theme_model", 0);
        if (model == 0){
            cancelTimer();
            if (timerSubscription != null){
                return;
            }
            if (isNightTime()) {
                if (listeners != null){
                    for (HomeModelListener listener : listeners){
                        listener.homeModelChange(2);
                    }
                }
            }else {
                if (listeners != null){
                    for (HomeModelListener listener : listeners){
                        listener.homeModelChange(1);
                    }
                }
            }
            // Each hourly tick evaluates isNightTime again and pushes 1 or 2 to every live
            // listener, even when the value has not changed.
            timerSubscription = createHourlyTimer().subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    if (isNightTime()){
                        if (listeners != null){
                            for (HomeModelListener listener : listeners){
                                listener.homeModelChange(2);
                            }
                        }
                    }else {
                        if (listeners != null){
                            for (HomeModelListener listener : listeners){
                                listener.homeModelChange(1);
                            }
                        }
                    }
                }
            });
        }else if (model == 1){
            cancelTimer();
            if (listeners != null){
                for (HomeModelListener listener : listeners){
                    listener.homeModelChange(1);
                }
            }
        }else if (model == 2){
            cancelTimer();
            if (listeners != null){
                for (HomeModelListener listener : listeners){
                    listener.homeModelChange(2);
                }
            }
        }
    }
}
