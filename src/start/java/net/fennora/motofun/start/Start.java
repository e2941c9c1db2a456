/*
 * A command-line entry point runs the nested Robolectric test Host through JUnitCore and exits
 * with 0 or 1 on its result. Host finds the launcher activity the manifest declares and registers
 * binders for the services the app binds at start. It then sets that activity up, prints its
 * visible view tree and writes a PNG of its window. If the activity started another one, Host does
 * the same for that one before taking both down. main sets outDir before the run, and show reads
 * it.
 */
package net.fennora.motofun.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: Robolectric creates the Application that the
 * manifest names, then this starts the manifest's launcher activity, drives it through its
 * lifecycle, prints what its screen shows and saves a screenshot.
 * Run it with: mvn -q test-compile exec:exec@start   (the screenshot goes to target/start/)
 */
public class Start {
    /**
     * Written by main before Host runs, and read by show when it saves screenshots.
     */
    static File outDir = new File("target/start");

    public static void main(String[] args) {
        // An optional first argument replaces the output directory.
        if (args.length > 0) outDir = new File(args[0]);
        // Host runs under its RobolectricTestRunner, which provides the Android environment;
        // failures come back in the Result instead of being thrown.
        Result result = new JUnitCore().run(Host.class);
        for (Failure f : result.getFailures()) {
            System.out.println("The start failed: " + f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Host {
        @Test
        public void start() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName() + " (" + app.getPackageName() + ")");
            // setPackage limits the query to this app's own launcher activities.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
            // With no launcher activity the run ends here and still counts as successful.
            if (found.isEmpty()) {
                System.out.println("The manifest names no launcher activity yet.");
                return;
            }
            // As Android would, the host hands back the app's BLE service when the home screen's
            // HUD link binds it.
            android.content.Intent bleBind = new Intent(app, net.fennora.carman.bluetooth.BleService.class)
                    .putStringArrayListExtra("KEY_SUPPORT", new java.util.ArrayList<>(java.util.Collections.singletonList(
                            net.fennora.carman.bluetooth.FeatureSet.FeatureType.HUD.getValue())));
            // The shadow application answers bindService for this intent with the binder of a
            // created BleService, whose bind intent carries the HUD feature value.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bleBind, new android.content.ComponentName(app, net.fennora.carman.bluetooth.BleService.class),
                    Robolectric.buildService(net.fennora.carman.bluetooth.BleService.class).create().get().onBind(bleBind));
            // and the file downloader's service, which the app's start binds (FileDownloader)
            Intent downloaderBind = new Intent(app, com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class);
            // The same is done for the downloader's separate-process service; its component comes
            // from the explicit intent.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(downloaderBind, downloaderBind.getComponent(),
                    Robolectric.buildService(com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService.class).create().get().onBind(downloaderBind));
            // Only the first resolved launcher activity is started.
            String name = found.get(0).activityInfo.name;
            System.out.println("Launcher: " + name);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            // The class name set on the launch intent makes the activity receive an intent naming
            // itself.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launch.setClassName(app, name));
            // setup takes the activity through create, start and resume; idling the main looper
            // then runs work the activity posted during those steps.
            controller.setup();
            shadowOf(Looper.getMainLooper()).idle();
            Activity shown = controller.get();
            show(shown);
            // Only the first activity started by the launcher is followed, and only when its
            // intent names a component.
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println(name + " hands on to " + next.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                ActivityController<? extends Activity> nextController = Robolectric.buildActivity(nextCls, next).setup();
                // Two seconds of looper time let delayed posts of the next screen run before it is
                // shown.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
                show(nextController.get());
                nextController.pause().stop().destroy();
            }
            // The launcher activity is taken down after the activity it handed on to.
            controller.pause().stop().destroy();
            System.out.println("Lifecycle done: created, started, resumed, paused, stopped, destroyed.");
        }

        static void show(Activity activity) throws Exception {
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen of " + activity.getClass().getName() + ":");
            print(root, "  ");
            // A view that was never laid out measures 0, and createBitmap refuses zero sizes, so
            // each side is at least 1.
            int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            outDir.mkdirs();
            File png = new File(outDir, activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath() + " (" + w + "x" + h + ")");
        }

        static void print(View v, String indent) {
            // A view that is not visible is skipped together with its whole subtree.
            if (v.getVisibility() != View.VISIBLE) return;
            String id = "";
            if (v.getId() != View.NO_ID) {
                try {
                    // getResourceEntryName throws for ids that are not resources, such as ids set
                    // in code; those are printed in hex instead.
                    id = " #" + v.getResources().getResourceEntryName(v.getId());
                } catch (RuntimeException e) {
                    id = " #0x" + Integer.toHexString(v.getId());
                }
            }
            String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
            System.out.println(indent + v.getClass().getSimpleName() + id + text);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
