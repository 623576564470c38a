/*
 * Drives the floating mouse service in Robolectric the way a user would. Each test launches it
 * with Start.launch, then clicks keys, sends made-up touch gestures to its windows and advances
 * time. It then checks the views and flags MainActivity holds statically, the windows' layout
 * params, toasts, alarms and stopped services. checkAllKeys turns every key preference on before
 * each test, so the full pad shows unless a test overrides a key. touch keeps the latest
 * ACTION_DOWN time in a field, and drag and openPad build their gestures on it.
 */
package com.brivovio.mouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating mouse's windows, keys and touches, used as a user uses them. */
@RunWith(RobolectricTestRunner.class)
public class FloatingServiceTest {
    /**
     * Preference names of the optional pad keys. checkAllKeys stores 1 for each; the settings test
     * shows that 0 hides a key's row.
     */
    private static final String[] KEYS = {"checkMouse", "checkHome", "checkBack", "checkRecent", "checkAlarm", "checkSplitscreen",
            "checkPadCopy", "checkPaste", "checkScreenshot", "checkCalculator", "checkLock"};
    private Application app;
    private SharedPreferences prefs;
    /**
     * Down time of the gesture in progress. It is set on each ACTION_DOWN and reused by every
     * later event, so moves and ups report the same gesture start.
     */
    private long downTime;

    @Before
    public void checkAllKeys() {
        app = RuntimeEnvironment.getApplication();
        // Same preference file and mode the app reads. commit writes at once, so the values are in
        // place before the service starts.
        prefs = app.getSharedPreferences("mouseDB", Context.MODE_PRIVATE);
        for (String key : KEYS) prefs.edit().putInt(key, 1).commit();
    }

    /**
     * Resource id the background was inflated from, as Robolectric records it. This lets a test
     * tell a key's pressed image from its released one.
     */
    private static int image(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    /**
     * Event time comes from the uptime clock. Only ACTION_DOWN starts a new down time, so a move
     * sent before any down reuses the previous gesture's value, which is 0 at first.
     */
    private void touch(View window, int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * Sends one down, steps moves and one up. Each move adds another dx, dy, so the finger travels
     * dx*steps, dy*steps in all. For example, x 40 with dx 4 and 6 steps ends at x 64.
     */
    private void drag(View window, float x, float y, float dx, float dy, int steps) {
        touch(window, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= steps; i++) touch(window, MotionEvent.ACTION_MOVE, x + dx * i, y + dy * i);
        touch(window, MotionEvent.ACTION_UP, x + dx * steps, y + dy * steps);
    }

    /**
     * Opens the touch pad from the fixed pad's mouse key, then checks that the pad overlay and the
     * pointer are both shown after 200 ms. The drag and tap tests call this first.
     */
    private void openPad() {
        MainActivity.fixedPadView.findViewById(R.id.btnMouseKey).performClick();
        Start.idle(200);
        assertEquals(View.VISIBLE, MainActivity.overlayView.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.pointerView.getVisibility());
    }

    @Test
    public void startsFiveWindowsInTheForeground() {
        // Launching must add six views to the window manager and post a foreground notification.
        // At start only the fixed pad is shown, fully opaque; the pad overlay and calculator stay
        // gone.
        ServiceController<FloatingViewService> mouse = Start.launch();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        assertEquals(6, windows.getViews().size());
        assertNotNull(shadowOf(mouse.get()).getLastForegroundNotification());
        assertEquals(View.VISIBLE, MainActivity.fixedPadView.getVisibility());
        assertEquals(1f, MainActivity.fixedPadView.getAlpha(), 0f);
        assertEquals(View.GONE, MainActivity.overlayView.getVisibility());
        assertEquals(View.GONE, MainActivity.calcView.getVisibility());
    }

    @Test
    public void aWindowTheSystemRefusesEndsTheStartWithOneRetryToast() {
        WindowManager real = app.getSystemService(WindowManager.class);
        // Proxy window manager that forwards every call to the real one except addView. addView
        // throws BadTokenException, as the system does when it refuses an overlay window.
        // Unwrapping InvocationTargetException rethrows the real manager's own exceptions
        // unchanged.
        Object refusing = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WindowManager.class}, (proxy, method, args) -> {
            if (method.getName().equals("addView")) throw new WindowManager.BadTokenException("permission denied for window type 2038");
            try {
                return method.invoke(real, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
        // The start intent comes from Start.pressStart. The refusing proxy is installed after that
        // and before the service is created, so the service's own window adds are the ones that
        // fail.
        Intent started = Start.pressStart();
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService(Context.WINDOW_SERVICE, refusing);
        FloatingViewService mouse = Robolectric.buildService(FloatingViewService.class, started).create().get();
        // One refused window must give exactly one retry toast, not one per window. The service
        // must also stop itself and leave fixedPadView null.
        assertEquals(app.getString(R.string.retry_required), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(shadowOf(mouse).isStoppedBySelf());
        assertNull(MainActivity.fixedPadView);
    }

    @Test
    public void fixedPadKeysShowTheirPressedImageAndReachAccessibility() {
        Start.launch();
        // Each row holds four things: the key id, the image expected just after the click, the
        // image expected once the press ends, and a check that the click reached its target. The
        // check is an accessibility request flag, the calculator showing, the pointer moving (y
        // above 0), or the off key's first-press toast.
        Object[][] keys = {
                {R.id.btnHomeKey, R.drawable.arrow_home2, R.drawable.arrow_home1, (BooleanSupplier) () -> MainActivity.homeRequested},
                {R.id.btnBackKey, R.drawable.arrow_back2, R.drawable.arrow_back1, (BooleanSupplier) () -> MainActivity.backRequested},
                {R.id.btnRecentKey, R.drawable.arrow_recent2, R.drawable.arrow_recent1, (BooleanSupplier) () -> MainActivity.recentsRequested},
                {R.id.btnNotificationsKey, R.drawable.arrow_alarm2, R.drawable.arrow_alarm1, (BooleanSupplier) () -> MainActivity.notificationsRequested},
                {R.id.btnSplitScreen, R.drawable.arrow_splitscreen2, R.drawable.arrow_splitscreen1, (BooleanSupplier) () -> MainActivity.splitScreenRequested},
                {R.id.btnLock, R.drawable.arrow_lock2, R.drawable.arrow_lock1, (BooleanSupplier) () -> MainActivity.lockScreenRequested},
                {R.id.btnPadCopy, R.drawable.arrow_copy2, R.drawable.arrow_copy1, (BooleanSupplier) () -> MainActivity.copyRequested},
                {R.id.btnPaste, R.drawable.arrow_paste2, R.drawable.arrow_paste1, (BooleanSupplier) () -> MainActivity.pasteRequested},
                {R.id.btnCalc, R.drawable.arrow_c2, R.drawable.arrow_c1, (BooleanSupplier) () -> MainActivity.calcView.getVisibility() == View.VISIBLE},
                {R.id.btnTop, R.drawable.arrow_topbottom2, R.drawable.arrow_topbottom1, (BooleanSupplier) () -> params(MainActivity.pointerView).y > 0},
                {R.id.btnOff, R.drawable.arrow_x11, R.drawable.arrow_x10, (BooleanSupplier) () -> ShadowToast.showedToast(app.getString(R.string.pressagainclosedbutton))},
        };
        // The pressed image is checked 20 ms after the click and the released one 150 ms later.
        // All keys are clicked in turn on one launch, so each row's effect is still in place for
        // the rows after it.
        for (Object[] key : keys) {
            View button = MainActivity.fixedPadView.findViewById((Integer) key[0]);
            button.performClick();
            Start.idle(20);
            assertEquals(button.toString(), key[1], image(button));
            assertTrue(button.toString(), ((BooleanSupplier) key[3]).getAsBoolean());
            Start.idle(150);
            assertEquals(key[2], image(button));
        }
        // The calculator's own buttons must not have bitmap backgrounds, unlike the pad keys
        // checked above.
        for (int calculatorKey : new int[] {R.id.btnClose, R.id.btnCopy, R.id.btnClear}) {
            assertFalse(MainActivity.calcView.findViewById(calculatorKey).getBackground() instanceof BitmapDrawable);
        }

        // Screenshot is tested with the pad open. Both windows are hidden at 50 ms, the request is
        // made only between 50 and 150 ms, and both windows are shown again by about 1150 ms.
        openPad();
        View screenshot = MainActivity.fixedPadView.findViewById(R.id.btnScreenShot);
        screenshot.performClick();
        Start.idle(50);
        assertEquals(View.GONE, MainActivity.fixedPadView.getVisibility());
        assertEquals(View.GONE, MainActivity.pointerView.getVisibility());
        assertFalse(MainActivity.screenshotRequested);
        Start.idle(100);
        assertTrue(MainActivity.screenshotRequested);
        Start.idle(1000);
        assertEquals(View.VISIBLE, MainActivity.fixedPadView.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.pointerView.getVisibility());
    }

    @Test
    public void thePointerFollowsThePadWithinTheScreen() {
        Start.launch();
        openPad();
        // This params object is kept and read after each drag. The asserts rely on the service
        // updating this same object in place.
        WindowManager.LayoutParams pointer = params(MainActivity.pointerView);
        // Six moves of (4, -3) from (40, 60) must leave both pointer coordinates positive.
        // lastCursorX equals the window x. lastCursorY is measured from the bottom: display height
        // plus status bar height, minus the window y.
        drag(MainActivity.overlayView, 40, 60, 4, -3, 6);
        assertTrue(pointer.x > 0);
        assertTrue(pointer.y > 0);
        assertEquals(pointer.x, MainActivity.lastCursorX, 0f);
        float bottom = app.getResources().getDisplayMetrics().heightPixels + MainActivity.statusBarHeight;
        assertEquals(bottom - pointer.y, MainActivity.lastCursorY, 0f);

        // Forty moves of (8, -8) go far past the edge. The pointer must be clamped to the screen
        // size minus its own width and height. The reverse drag then clamps both coordinates to 0.
        drag(MainActivity.overlayView, 10, 150, 8, -8, 40);
        int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = app.getResources().getDisplayMetrics().heightPixels;
        assertEquals(screenWidth - MainActivity.pointerView.getWidth(), pointer.x);
        assertEquals(screenHeight - MainActivity.pointerView.getHeight(), pointer.y);
        drag(MainActivity.overlayView, 150, 10, -8, 8, 40);
        assertEquals(0, pointer.x);
        assertEquals(0, pointer.y);
    }

    @Test
    public void aQuickTapAsksForATapAndHidesThePointerUntilItIsDone() {
        Start.launch();
        openPad();
        // A down and an up 1 px apart count as a tap: the request flag is set and the pointer
        // hides at once. It stays hidden while tapRequested is true, even after 300 ms, and shows
        // again within 20 ms once the flag is cleared.
        touch(MainActivity.overlayView, MotionEvent.ACTION_DOWN, 40, 60);
        touch(MainActivity.overlayView, MotionEvent.ACTION_UP, 41, 61);
        assertTrue(MainActivity.tapRequested);
        assertEquals(View.GONE, MainActivity.pointerView.getVisibility());
        Start.idle(300);
        assertEquals(View.GONE, MainActivity.pointerView.getVisibility());
        MainActivity.tapRequested = false;
        Start.idle(20);
        assertEquals(View.VISIBLE, MainActivity.pointerView.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void theFixedPadDragsWithinTheScreenAndRotationRecentresIt() {
        // The qualifiers fix the screen size. The drags run along the right edge (screenWidth -
        // 5).
        ServiceController<FloatingViewService> mouse = Start.launch();
        WindowManager.LayoutParams pad = params(MainActivity.fixedPadView);
        WindowManager.LayoutParams arrow = params(MainActivity.fixedOpenView);
        int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        int y = pad.y;
        // Three steps of -10 must lower pad.y by exactly 30, so the pad follows the finger one to
        // one, and the open arrow's y must match. Twenty steps of -50 would travel 1000 px, but y
        // stops at 0.
        drag(MainActivity.fixedPadView, screenWidth - 5, 200, 0, -10, 3);
        assertEquals(y - 30, pad.y);
        assertEquals(pad.y, arrow.y);
        drag(MainActivity.fixedPadView, screenWidth - 5, 200, 0, -50, 20);
        assertEquals(0, pad.y);

        // After switching to landscape and calling onConfigurationChanged, the pad is re-centred.
        // Its y becomes half of (new display height minus pad height), using integer division, and
        // the arrow follows. A 1000 px drag down then clamps y at that full maximum.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration landscape = app.getResources().getConfiguration();
        mouse.get().onConfigurationChanged(landscape);
        int maxY = app.getResources().getDisplayMetrics().heightPixels - MainActivity.fixedPadView.getHeight();
        assertEquals(maxY / 2, pad.y);
        assertEquals(pad.y, arrow.y);
        drag(MainActivity.fixedPadView, app.getResources().getDisplayMetrics().widthPixels - 5, 10, 0, 50, 20);
        assertEquals(maxY, pad.y);
    }

    @Test
    public void collapsesAfterFiveSecondsReopensAndFixedModeKeepsItOpen() {
        // With the pad open and no input, after 5.4 s the pad and overlay collapse to the arrow
        // window, drawn with arrow_left1. A long press on the arrow turns on fixed mode, shown by
        // the fixedmode_1 toast. A click then reopens all three windows, and in fixed mode the pad
        // is still shown 8 s later.
        Start.launch();
        openPad();
        Start.idle(5400);
        assertEquals(View.GONE, MainActivity.fixedPadView.getVisibility());
        assertEquals(View.GONE, MainActivity.overlayView.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.fixedOpenView.getVisibility());
        assertEquals(R.drawable.arrow_left1, image(MainActivity.fixedOpenView.findViewById(R.id.btnOn)));

        View arrow = MainActivity.fixedOpenView.findViewById(R.id.btnOn);
        arrow.performLongClick();
        assertEquals(app.getString(R.string.fixedmode_1), ShadowToast.getTextOfLatestToast());
        arrow.performClick();
        Start.idle(100);
        assertEquals(View.VISIBLE, MainActivity.fixedPadView.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.overlayView.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.pointerView.getVisibility());
        Start.idle(8000);
        assertEquals(View.VISIBLE, MainActivity.fixedPadView.getVisibility());
    }

    @Test
    public void aLongPressOnThePadSwitchesBetweenMouseAndMoveMode() throws InterruptedException {
        Start.launch();
        openPad();
        // A 550 ms hold, waited with Thread.sleep, followed by a 1 px move and a release switches
        // the pad into move mode. isMouseMode becomes false, the mousemode_1 toast shows and the
        // pad shows the ah_move5 image.
        touch(MainActivity.overlayView, MotionEvent.ACTION_DOWN, 40, 60);
        Thread.sleep(550);
        touch(MainActivity.overlayView, MotionEvent.ACTION_MOVE, 41, 60);
        touch(MainActivity.overlayView, MotionEvent.ACTION_UP, 41, 60);
        assertFalse(MainActivity.isMouseMode);
        assertEquals(app.getString(R.string.mousemode_1), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ah_move5, image(MainActivity.overlayView.findViewById(R.id.tvPad)));

        // In move mode a drag moves the pad window, not the pointer. Four steps of +5 lower pad.y
        // by 20, so pad y runs opposite to the finger, while the pointer's y stays at 0.
        WindowManager.LayoutParams pad = params(MainActivity.overlayView);
        WindowManager.LayoutParams pointer = params(MainActivity.pointerView);
        int padY = pad.y;
        drag(MainActivity.overlayView, 40, 60, 0, 5, 4);
        assertEquals(0, pointer.y);
        assertEquals(padY - 20, pad.y);
    }

    @Test
    public void theOffKeyClosesOnItsSecondPressForGood() {
        // The first press of the off key only warns with a toast and keeps the windows.
        Start.launch();
        View off = MainActivity.fixedPadView.findViewById(R.id.btnOff);
        off.performClick();
        assertEquals(app.getString(R.string.pressagainclosedbutton), ShadowToast.getTextOfLatestToast());
        // Keep the view before the second press, because fixedPadView itself becomes null.
        View pad = MainActivity.fixedPadView;
        assertNotNull(pad);
        // The second press closes for good. The static views are nulled, the pad view leaves the
        // window manager, the service is stopped, and firing the restart alarm starts nothing.
        off.performClick();
        assertEquals(app.getString(R.string.closedapp), ShadowToast.getTextOfLatestToast());
        assertNull(MainActivity.fixedPadView);
        assertNull(MainActivity.overlayView);
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        assertFalse(windows.getViews().contains(pad));
        assertEquals(FloatingViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        assertNull(fireRestartAlarm());
        assertNull(MainActivity.fixedPadView);
    }

    @Test
    public void onlyARemovedTaskBringsTheMouseBackAndTheMainScreenStopsIt() {
        // onTaskRemoved must arm the restart alarm, and firing it must start the service again;
        // startCommand(0, 2) runs that restarted instance. Closing with the off key, or opening
        // the main screen, stops the service. After either stop, and after destroy, the alarm
        // starts nothing.
        ServiceController<FloatingViewService> mouse = Start.launch();
        mouse.get().onTaskRemoved(null);
        Intent restarted = fireRestartAlarm();
        assertNotNull(restarted);
        Robolectric.buildService(FloatingViewService.class, restarted).create().startCommand(0, 2);
        View off = MainActivity.fixedPadView.findViewById(R.id.btnOff);
        off.performClick();
        off.performClick();
        assertEquals(FloatingViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(fireRestartAlarm());

        mouse = Start.launch();
        Start.openLauncher(app);
        assertEquals(FloatingViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        mouse.destroy();
        assertNull(fireRestartAlarm());
    }

    /** Fires the restart alarm the service set; returns the FloatingViewService start it made, or null. */
    private Intent fireRestartAlarm() {
        // The next scheduled alarm must still target RestartReceiver even after a final close. A
        // null result therefore means the receiver fired but did not start the service.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm restart = alarms.peekNextScheduledAlarm();
        assertEquals(RestartReceiver.class.getName(), shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
        // Clears earlier starts, so the lookup below sees only a start caused by this alarm.
        shadowOf(app).clearStartedServices();
        alarms.fireAlarm(restart);
        Start.idle(10);
        return Start.startedService(app, FloatingViewService.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void everyKeyOfTheFixedPadAndItsArrowShowsItsWordWhole() {
        // Native graphics mode gives the TextViews real text layouts. Every fixed pad key, and the
        // arrow after the pad collapses at 5.4 s, must fit its label whole.
        Start.launch();
        int[] keys = {R.id.btnTop, R.id.btnMouseKey, R.id.btnHomeKey, R.id.btnBackKey, R.id.btnRecentKey, R.id.btnNotificationsKey,
                R.id.btnSplitScreen, R.id.btnScreenShot, R.id.btnLock, R.id.btnCalc, R.id.btnPaste, R.id.btnPadCopy, R.id.btnOff};
        for (int key : keys) assertWhole(MainActivity.fixedPadView.findViewById(key));
        openPad();
        Start.idle(5400);
        assertWhole(MainActivity.fixedOpenView.findViewById(R.id.btnOn));
    }

    /**
     * Fails if the label wraps to more than one line, or if the text layout is taller than the
     * view's height minus top and bottom padding, which would clip the word.
     */
    private static void assertWhole(TextView key) {
        assertEquals(key.getText().toString(), 1, key.getLayout().getLineCount());
        assertTrue(key.getText().toString(), key.getLayout().getHeight() <= key.getHeight() - key.getPaddingTop() - key.getPaddingBottom());
    }

    @Test
    public void theMainScreenSettingsReachTheFloatingMouse() {
        // Sets left hand, mouse style 3, home and lock keys off, and vibration on at level 2.
        // Expected: the fixed pad at top left, the pointer at bottom right with the style 3 image,
        // the off key drawn with arrow_x30, the home and lock rows gone and the back row kept. A
        // key press must vibrate for 20 ms.
        prefs.edit().putBoolean("isRightHand", false).putInt("cntRollingMouse", 3).putInt("checkHome", 0).putInt("checkLock", 0)
                .putInt("flagVibrationSound", 2).putBoolean("isVibration", true).commit();
        Start.launch();
        assertEquals(Gravity.TOP | Gravity.LEFT, params(MainActivity.fixedPadView).gravity);
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, params(MainActivity.pointerView).gravity);
        assertEquals(R.drawable.ah_mouce_point33_rb, image(MainActivity.pointerView.findViewById(R.id.btnPointer)));
        assertEquals(R.drawable.arrow_x30, image(MainActivity.fixedPadView.findViewById(R.id.btnOff)));
        assertEquals(View.GONE, MainActivity.fixedPadView.findViewById(R.id.L_btnHomeKey).getVisibility());
        assertEquals(View.GONE, MainActivity.fixedPadView.findViewById(R.id.L_btnLock).getVisibility());
        assertEquals(View.VISIBLE, MainActivity.fixedPadView.findViewById(R.id.L_btnBackKey).getVisibility());
        MainActivity.fixedPadView.findViewById(R.id.btnBackKey).performClick();
        assertEquals(20, shadowOf(app.getSystemService(android.os.Vibrator.class)).getMilliseconds());
    }
}
