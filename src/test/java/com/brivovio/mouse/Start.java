/*
 * Drives the app under Robolectric from granted permissions to a running FloatingViewService, then
 * lists the overlay windows the service added. pressStart does the phone-side steps and hands back
 * the intent the click started; launch feeds that intent to a built service and runs its start
 * command. The launched activity is kept in the static main, which start reads after launch, so
 * pressStart must run before anything uses main.
 */
package com.brivovio.mouse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Starts the app under Robolectric the way a user does on a phone: grants the three permissions as
 * the Settings screens would, opens the launcher activity, presses the start button and lets the
 * app start FloatingViewService. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Set only by pressStart and null until it runs; being static, it keeps the last launched
     * activity across tests in this class.
     */
    static Activity main;

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        launch();
        System.out.println(main.getClass().getSimpleName() + " started; the start button started FloatingViewService");
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        for (View window : windows.getViews()) {
            // A window without an id is cast to ViewGroup and named by its first child, so such a
            // window must be a ViewGroup with at least one child.
            View named = window.getId() != View.NO_ID ? window : ((ViewGroup) window).getChildAt(0);
            // Prints the resource entry name of the id found, or the window's class name when
            // neither the window nor its first child has one.
            System.out.println("window " + (named.getId() != View.NO_ID ? app.getResources().getResourceEntryName(named.getId()) : window.getClass().getSimpleName())
                    + (window.getVisibility() == View.VISIBLE ? ": shown" : ": hidden until its key opens it"));
        }
    }

    /** Grants the permissions, opens the launcher activity, presses start and runs the service it starts. */
    static ServiceController<FloatingViewService> launch() {
        // pressStart must find the service intent; startCommand(0, 1) passes flags 0 and start id
        // 1 to onStartCommand.
        ServiceController<FloatingViewService> mouse = Robolectric.buildService(FloatingViewService.class, pressStart()).create().startCommand(0, 1);
        // Runs the main-looper work that create and the start command posted, up to 100 ms of
        // simulated time.
        idle(100);
        return mouse;
    }

    /** Grants the permissions, opens the launcher activity and presses start; returns the service intent it starts. */
    static Intent pressStart() {
        Application app = RuntimeEnvironment.getApplication();
        grantPermissions(app);
        main = openLauncher(app).get();
        main.findViewById(R.id.open_button).performClick();
        // Advances the main looper 2 s so work posted by the click, including the service start,
        // is done before the started services are read.
        idle(2000);
        // Null when the click started no FloatingViewService, which launch would then hand on to
        // buildService.
        return startedService(app, FloatingViewService.class);
    }

    static ActivityController<? extends Activity> openLauncher(Application app) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        try {
            // The class comes from the manifest's launcher intent, so the manifest must declare a
            // launcher activity or launch is null here; setup() takes the activity through create,
            // start, resume and visible.
            return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent the app started the given service with, or null. */
    static Intent startedService(Application app, Class<?> service) {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            // The first match in start order wins; intents without an explicit component are
            // skipped.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) return intent;
        }
        return null;
    }

    /** What the overlay, modify-system-settings and accessibility Settings screens switch on. */
    static void grantPermissions(Application app) {
        ShadowSettings.setCanDrawOverlays(true);
        // Allows the WRITE_SETTINGS app-op for this app's own uid, as the modify-system-settings
        // screen does.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The entry is package, slash, full class name, e.g.
        // com.brivovio.mouse/com.brivovio.mouse.AccessibilityService.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + AccessibilityService.class.getName());
    }

    static void idle(long millis) {
        // Runs every main-looper task falling due within the span while advancing the simulated
        // clock; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
