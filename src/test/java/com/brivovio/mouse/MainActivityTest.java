/*
 * Exercises the main screen after opening it through Start.openLauncher. The tests cover saved
 * settings, permission buttons, starting and stopping the mouse service, the side menu, help
 * pages, sharing, the remove-ads purchase and back handling. Results are read from the activity's
 * views, MainActivity's static fields, started activities and services, toasts and dialogs.
 * tearDown resets the billing stub and the default locale after every test, because both are
 * process-wide and tests change them.
 */
package com.brivovio.mouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen's jobs, used as a user uses them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        IInAppBillingService.Stub.reset();
        Locale.setDefault(Locale.ENGLISH);
    }

    private Activity open() {
        return reopen().get();
    }

    /**
     * Each call builds a fresh activity. The 10 ms idle runs its pending work before the test
     * reads its views.
     */
    private ActivityController<? extends Activity> reopen() {
        ActivityController<? extends Activity> main = Start.openLauncher(app);
        Start.idle(10);
        return main;
    }

    /** Robolectric draws no frames: let the drawer's slide run its course as drawing would. */
    private static void settle(DrawerLayout drawer) {
        Start.idle(1000);
        // computeScroll is where DrawerLayout moves its drawers on each frame. Calling it once,
        // after a full second has passed, brings the slide to its end.
        drawer.computeScroll();
        Start.idle(10);
    }

    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsAreSavedAndShownAgainOnTheNextStart() {
        Activity first = open();
        // One click each switches to left hand, turns vibration off, moves the vibration level to
        // 2 and sets mouse style 2. The next open must show all of these again from storage.
        first.findViewById(R.id.btnLeftHand).performClick();
        first.findViewById(R.id.btnVibration).performClick();
        first.findViewById(R.id.btnVibrationLevel).performClick();
        first.findViewById(R.id.btnMouse).performClick();
        int[] boxes = {R.id.check_mouse, R.id.check_home, R.id.check_back, R.id.check_recent, R.id.check_alram, R.id.check_splitscreen,
                R.id.check_padcopy, R.id.check_paste, R.id.check_screenshot, R.id.check_calculator, R.id.check_lock};
        // Clicks indices 0, 2, 4 and so on: mouse, back, alarm, pad copy, screenshot and lock.
        // Those boxes end checked and the rest unchecked, which is why chkHomeBit is 0 while
        // chkMouseBit and chkLockBit are 1.
        for (int i = 0; i < boxes.length; i += 2) first.findViewById(boxes[i]).performClick();

        // A second activity reads the saved values back. Level 2 gives a 20 ms vibration at 0.4
        // volume.
        Activity next = open();
        assertFalse(MainActivity.isRightHand);
        assertEquals(app.getColor(R.color.textColorPrimary22), ((TextView) next.findViewById(R.id.btnLeftHand)).getCurrentTextColor());
        assertFalse(MainActivity.isVibration);
        assertEquals(R.drawable.ah_vibration_no, image(next.findViewById(R.id.btnVibration)));
        assertEquals("2", text(next, R.id.btnVibrationLevel));
        assertEquals(20, MainActivity.vibrationMs);
        assertEquals(0.4f, MainActivity.vibrationVolume, 0f);
        assertEquals(2, MainActivity.mouseStyle);
        assertEquals(R.drawable.ah_mouce_point22, image(next.findViewById(R.id.btnMouse)));
        for (int i = 0; i < boxes.length; i++) assertEquals(i % 2 == 0, ((CheckBox) next.findViewById(boxes[i])).isChecked());
        assertEquals(1, MainActivity.chkMouseBit);
        assertEquals(0, MainActivity.chkHomeBit);
        assertEquals(1, MainActivity.chkLockBit);
    }

    @Test
    public void thePermissionButtonsOpenTheirSettingsAndShowTheirState() {
        ActivityController<? extends Activity> screen = reopen();
        Activity main = screen.get();
        // Before any grant, each permission button reads setting, and the OK button only shows the
        // permission_not_ok toast.
        assertEquals(app.getString(R.string.setting), text(main, R.id.button_overlay_permission));
        int[] buttons = {R.id.button_overlay_permission, R.id.button_write_setting_permission, R.id.button_accessibility_permission};
        String[] screens = {Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_MANAGE_WRITE_SETTINGS, Settings.ACTION_ACCESSIBILITY_SETTINGS};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent settings = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i], settings.getAction());
            // Only the overlay and write-settings screens get this package as data; the
            // accessibility screen gets none.
            if (i < 2) assertEquals("package:com.brivovio.mouse", settings.getDataString());
        }
        main.findViewById(R.id.permission_ok_button).performClick();
        assertEquals(app.getString(R.string.permission_not_ok), ShadowToast.getTextOfLatestToast());

        Start.grantPermissions(app);
        // The labels change only after pause().resume(), so the grant is picked up on resume.
        screen.pause().resume();
        for (int button : buttons) assertEquals(app.getString(R.string.setting_ok), text(main, button));
        assertEquals(app.getString(R.string.permission_ok), text(main, R.id.permission_ok_button));
        // The play_setting menu item brings the permission frame back. With all permissions
        // granted, OK now returns to the main layout.
        shadowOf(main).clickMenuItem(R.id.play_setting);
        assertEquals(View.VISIBLE, main.findViewById(R.id.LLFrame).getVisibility());
        main.findViewById(R.id.permission_ok_button).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.LLMain).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.LLFrame).getVisibility());
    }

    @Test
    public void theStartButtonStartsTheMouseOnlyWithAllPermissions() {
        ActivityController<? extends Activity> screen = reopen();
        Activity main = screen.get();
        // Without permissions, the start button only toasts and starts no service, even after 2 s.
        main.findViewById(R.id.open_button).performClick();
        Start.idle(2000);
        assertEquals(app.getString(R.string.permission_not_ok), ShadowToast.getTextOfLatestToast());
        assertNull(Start.startedService(app, FloatingViewService.class));

        Start.grantPermissions(app);
        main.findViewById(R.id.open_button).performClick();
        // With permissions, polling runs every 100 ms, the ad play count rises within 200 ms, and
        // a second later the service has started and the home screen is launched.
        assertEquals(100, MainActivity.pollIntervalMs);
        Start.idle(200);
        assertTrue(MainActivity.adPlayCnt > 0);
        Start.idle(1000);
        assertNotNull(Start.startedService(app, FloatingViewService.class));
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // Bringing the activity back to the front slows polling to 3000 ms and stops the mouse
        // service.
        screen.pause().stop().restart().start().resume();
        assertEquals(3000, MainActivity.pollIntervalMs);
        assertEquals(FloatingViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theSideMenuShowsTheHelpPagesSharesAndOpensTheMemoLink() {
        Activity main = open();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        shadowOf(main).clickMenuItem(R.id.menuopen);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        main.findViewById(R.id.tv_help).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        ImageView help = main.findViewById(R.id.ibHowToPlay);
        // Each click on the help image shows the next page. After the third click the image hides
        // and the main layout is shown.
        int[] pages = {R.drawable.help1_en, R.drawable.help2_en, R.drawable.help3_en};
        for (int page : pages) {
            assertEquals(View.VISIBLE, help.getVisibility());
            assertEquals(page, image(help));
            help.performClick();
        }
        assertEquals(View.GONE, help.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.LLMain).getVisibility());

        main.findViewById(R.id.iv_sns).performClick();
        // Sharing goes through a chooser that wraps an ACTION_SEND intent with fixed text.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("A floating mouse for your phone: https://play.google.com/store/apps/details?id=com.brivovio.mouse", share.getStringExtra(Intent.EXTRA_TEXT));
        main.findViewById(R.id.tv_brivovio).performClick();
        assertEquals(app.getString(R.string.mm_memo_url), shadowOf(app).getNextStartedActivity().getDataString());

        // The default locale picks the help image set, so Korean must start at help1_kr; tearDown
        // puts English back.
        Locale.setDefault(Locale.KOREAN);
        Activity korean = open();
        korean.findViewById(R.id.iv_help).performClick();
        assertEquals(R.drawable.help1_kr, image(korean.findViewById(R.id.ibHowToPlay)));
    }

    @Test
    public void aPaidRemoveAdsItemIsRestoredAndTheUnpaidPurchaseFails() {
        // The billing stub reports the product as owned. Opening therefore restores RemoveAD = 1
        // and stores NoAds01 = 1, and buying again only shows the already-purchased toast.
        IInAppBillingService.Stub.own("{\"productId\":\"mouse_product\"}");
        open();
        assertEquals(1, MainActivity.RemoveAD);
        assertEquals(1, app.getSharedPreferences("mouseDB", Context.MODE_PRIVATE).getInt("NoAds01", 0));
        Activity paid = open();
        shadowOf(paid).clickMenuItem(R.id.mouse_purchase);
        assertEquals(app.getString(R.string.mm_alreadypurchased), ShadowToast.getTextOfLatestToast());

        // Clearing both the stub and the stored NoAds01 makes the next open unpaid. A purchase
        // then fails into a popup whose OK button closes it and sets popupConfirmed.
        IInAppBillingService.Stub.reset();
        app.getSharedPreferences("mouseDB", Context.MODE_PRIVATE).edit().putInt("NoAds01", 0).commit();
        Activity unpaid = open();
        assertEquals(0, MainActivity.RemoveAD);
        shadowOf(unpaid).clickMenuItem(R.id.mouse_purchase);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.mm_purchasefailed), ((TextView) popup.findViewById(R.id.message)).getText().toString());
        popup.findViewById(R.id.okButton2).performClick();
        assertFalse(popup.isShowing());
        assertTrue(MainActivity.popupConfirmed);

        // With SDK_INT forced to 23, the purchase item refuses with the not_use_condition toast.
        // The finally block sets SDK_INT back to 35 even if the assert fails, so later tests see
        // the usual value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            shadowOf(unpaid).clickMenuItem(R.id.mouse_purchase);
            assertEquals(app.getString(R.string.not_use_condition), ShadowToast.getTextOfLatestToast());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void backGoesHomeWhileTheMouseRunsElseLeavesOnTheSecondPress() {
        Activity main = open();
        // With no mouse running, the first back press only toasts.
        main.onBackPressed();
        assertEquals(app.getString(R.string.ma_backagain), ShadowToast.getTextOfLatestToast());
        // After 3.1 s that first press no longer counts, so the next back press toasts again
        // instead of finishing. Only the press right after it finishes the activity.
        Start.idle(3100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());

        Activity running = open();
        // A non-null overlayView marks the mouse as running, so back launches the home screen and
        // keeps the activity. It is cleared right after, so later code does not see a running
        // mouse.
        MainActivity.overlayView = new View(app);
        running.onBackPressed();
        MainActivity.overlayView = null;
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(running.isFinishing());
    }
}
