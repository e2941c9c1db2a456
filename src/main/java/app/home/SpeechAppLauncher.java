/*
 * Process-wide singleton the voice assistant uses to open apps. launchApp opens a package through
 * BaseHelper, with separate early-return branches for two MusicHelper packages. It can also bring
 * HomeActivity back three seconds after opening. isPackageRunning checks the running services list
 * and reads appContext, so setContext must be called first.
 */
package app.home;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fennora.carman.utils.BaseHelper;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.MusicHelper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 为语音助手打开app使用的逻辑，可在打开第三方应用后延时返回主界面
 */
public class SpeechAppLauncher {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile SpeechAppLauncher _uniqueInstance;
    /**
     * Set only through setContext; isPackageRunning depends on it.
     */
    private Context appContext;

    private SpeechAppLauncher() {

    }

    public static SpeechAppLauncher getInstance() {
        if( null == _uniqueInstance ) {
            synchronized( SpeechAppLauncher.class ) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each creating an instance.
                if( null == _uniqueInstance ) {
                    _uniqueInstance = new SpeechAppLauncher();
                }
            }
        }
        return _uniqueInstance;
    }

    public void setContext( Context context ) {
        this.appContext = context;
    }

    /**
     * Reports whether any running service, among up to 1000 listed, belongs to the package. Any
     * exception, including one from a null appContext, is swallowed and yields false.
     */
    public boolean isPackageRunning( String sPackage ) {
        boolean bFoundService = false;
        try {
            ActivityManager activityManager = ( ActivityManager ) appContext.getSystemService( Context.ACTIVITY_SERVICE );
            List<ActivityManager.RunningServiceInfo> list = activityManager.getRunningServices( 1000 );
            Iterator<ActivityManager.RunningServiceInfo> iter = list.iterator();
            while( iter.hasNext() ) {
                ActivityManager.RunningServiceInfo activityInfo = iter.next();
                if( activityInfo.service.getPackageName().compareTo( sPackage ) == 0 ) {
                    L.e( "SpeechUtils", String.format( "package: %s, find ClassName: %s", sPackage, activityInfo.service.getClassName() ) );
                    bFoundService = true;
                    break;
                }
            }
        } catch( Exception e ) {
        }
        L.e( "SpeechUtils", String.format( "package {%s} is started {%s}", sPackage, String.valueOf( bFoundService ) ) );
        return bFoundService;
    }

    public boolean launchApp( final Context context, String packageName, boolean isEnterAutoHome ) {
        // The FM and Spotify branches return straight after opening, so they never schedule the
        // return to home.
        if( MusicHelper.FM_LAST_ANDROID[ 1 ].equals( packageName ) ) {
            try {
                BaseHelper.openApp( context.getApplicationContext(), MusicHelper.FM_LAST_ANDROID[ 1 ] );
            } catch( Exception e ) {
                L.e( "SpeechUtils", e );
                return false;
            }
            return true;
        }

        if( MusicHelper.COM_SPOTIFY_MUSIC[ 1 ].equals( packageName ) ) {
            try {
                // The result is only logged inside isPackageRunning; the app opens either way.
                getInstance().isPackageRunning( packageName );
                BaseHelper.openApp( context.getApplicationContext(), MusicHelper.COM_SPOTIFY_MUSIC[ 1 ] );
            } catch( Exception e ) {
                L.e( "SpeechUtils", e );
                return false;
            }
            return true;
        }
        try {
            BaseHelper.openApp( context.getApplicationContext(), packageName );
        } catch( Exception e ) {
            L.e( "SpeechUtils", e );
            return false;
        }

        if( isEnterAutoHome ) {
            // After 3 seconds on the main thread, HomeActivity in this app's package is started,
            // bringing the home screen back over the opened app. The subscription is not kept, so
            // it cannot be cancelled.
            Observable.timer( 3, TimeUnit.SECONDS ).observeOn( AndroidSchedulers.mainThread() ).subscribe( new Action1<Long>() {
                @Override
                public void call( Long aLong ) {
                    L.e( "SpeechUtils", "-------call--------" );

                    Intent intent = new Intent();
                    intent.setComponent( new ComponentName( context.getPackageName(), "net.fennora.carman.motofun.HomeActivity" ) );
                    // NEW_TASK is needed because the start goes through the application context,
                    // not an activity.
                    intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                    context.getApplicationContext().startActivity( intent );
                }
            } );

        }

        return true;
    }
}
