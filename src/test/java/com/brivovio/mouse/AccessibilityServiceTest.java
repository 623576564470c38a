/*
 * Drives AccessibilityService by setting MainActivity's static request flags, then polling until
 * its background thread acts on them, as recorded by Robolectric's shadow. It checks global
 * actions first and then taps at the last cursor position. For copy and paste it launches the app,
 * presses the pad's copy and paste keys, and uses deliver to replay the events they send, so the
 * service can act on the focused text field. The delivered field keeps the replay position across
 * calls.
 */
package com.brivovio.mouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.RectF;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowAccessibilityService;
import org.robolectric.util.ReflectionHelpers;

/**
 * AccessibilityService, once Android connects it, acting on the floating mouse's requests. Its poll
 * thread never ends, so this class runs in a JVM of its own (surefire reuseForks=false).
 */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityServiceTest {

    /**
     * This is the index in the sent-event list of the next event deliver will hand over; it only
     * grows, so no event is delivered twice.
     */
    private int delivered;

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, then asserts, so a timeout fails
        // with the condition still false.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(condition.getAsBoolean());
    }

    private static void send(AccessibilityService service, int type) {
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(AccessibilityNodeInfo.obtain(new View(RuntimeEnvironment.getApplication())));
        service.onAccessibilityEvent(event);
    }

    @Test
    public void theMouseRequestsBecomeGlobalActionsTapsAndCopyPaste() throws Exception {
        AccessibilityService service = Robolectric.setupService(AccessibilityService.class);
        ShadowAccessibilityService shadow = shadowOf(service);
        shadow.setCanDispatchGestures(true);
        service.onServiceConnected();

        String[] requests = {"backRequested", "homeRequested", "recentsRequested", "notificationsRequested", "splitScreenRequested",
                "lockScreenRequested", "screenshotRequested"};
        int[] actions = {AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_HOME, AccessibilityService.GLOBAL_ACTION_RECENTS,
                AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS, AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN,
                AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN, AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT};
        for (int i = 0; i < requests.length; i++) {
            // done is the count expected after this request, because each earlier request added
            // one action.
            final int done = i + 1;
            ReflectionHelpers.setStaticField(MainActivity.class, requests[i], true);
            await(() -> shadow.getGlobalActionsPerformed().size() == done);
            assertEquals(actions[i], (int) shadow.getGlobalActionsPerformed().get(i));
            // The service resets each flag after acting on it, which this assertion checks.
            assertFalse((Boolean) ReflectionHelpers.getStaticField(MainActivity.class, requests[i]));
        }

        // A cursor at x 0 is expected to dispatch no gesture, though the flag is still cleared.
        MainActivity.lastCursorX = 0;
        MainActivity.lastCursorY = 300;
        MainActivity.tapRequested = true;
        await(() -> !MainActivity.tapRequested);
        assertTrue(shadow.getGesturesDispatched().isEmpty());
        MainActivity.lastCursorX = 120.5f;
        MainActivity.tapRequested = true;
        await(() -> !shadow.getGesturesDispatched().isEmpty());
        ShadowAccessibilityService.GestureDispatch tap = shadow.getGesturesDispatched().get(0);
        RectF at = new RectF();
        tap.description().getStroke(0).getPath().computeBounds(at, true);
        assertEquals(120.5f, at.left, 0f);
        assertEquals(300f, at.top, 0f);
        // The flag stays set until the gesture callback reports completion, on the next line.
        assertTrue(MainActivity.tapRequested);
        tap.callback().onCompleted(tap.description());
        assertFalse(MainActivity.tapRequested);
        // The poll thread may be in a pass that repeats the earlier tap; let it end before counting.
        Thread.sleep(50);
        int taps = shadow.getGesturesDispatched().size();
        MainActivity.lastCursorX = 200;
        MainActivity.lastCursorY = 400;
        MainActivity.tapRequested = true;
        await(() -> shadow.getGesturesDispatched().size() > taps);
        tap = shadow.getGesturesDispatched().get(taps);
        tap.description().getStroke(0).getPath().computeBounds(at, true);
        // A tap is a single point, so the bounds of its path collapse to 200,400 at both corners.
        assertEquals(new RectF(200, 400, 200, 400), at);
        tap.callback().onCompleted(tap.description());

        MainActivity.copyRequested = true;
        send(service, AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
        // A long click does not clear copyRequested; the test clears it itself before trying the
        // real copy path.
        assertTrue(MainActivity.copyRequested);
        MainActivity.copyRequested = false;

        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("mouseDB", Context.MODE_PRIVATE);
        // The pad's copy and paste settings are switched on. AccessibilityManager is enabled
        // because views send accessibility events only while it is.
        prefs.edit().putInt("checkPadCopy", 1).putInt("checkPaste", 1).commit();
        shadowOf(app.getSystemService(AccessibilityManager.class)).setEnabled(true);
        Start.launch();
        ResolveInfo declared = app.getPackageManager().queryIntentServices(
                new Intent(AccessibilityService.SERVICE_INTERFACE).setPackage(app.getPackageName()), PackageManager.GET_META_DATA).get(0);
        // eventTypes comes from the service's declared config, so deliver filters events the way
        // the declared service would receive them.
        int eventTypes = new AccessibilityServiceInfo(declared, app).eventTypes;

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        EditText source = new EditText(other);
        EditText target = new EditText(other);
        LinearLayout fields = new LinearLayout(other);
        fields.addView(source);
        fields.addView(target);
        other.setContentView(fields);
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // The clipboard starts out holding other text, so a copy that did nothing fails the check
        // below.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "earlier"));
        String[][] tries = {{"Hello mouse", "mouse"}, {"Second line of text", "Second"}};
        for (String[] text : tries) {
            source.requestFocus();
            source.setText(text[0]);
            // The word is selected in the source field, making it the text the copy key should
            // take.
            source.setSelection(text[0].indexOf(text[1]), text[0].indexOf(text[1]) + text[1].length());
            // Focus and selection events reach the service before the key is pressed, so it knows
            // which field is focused.
            deliver(service, eventTypes);
            pressKey(R.id.btnPadCopy, service, eventTypes);
            assertEquals(text[1], clipboard.getPrimaryClip().getItemAt(0).getText().toString());

            target.setText("");
            target.requestFocus();
            deliver(service, eventTypes);
            pressKey(R.id.btnPaste, service, eventTypes);
            assertEquals(text[1], target.getText().toString());
        }

        // Lets pending events settle and hands them to the first service before a second, fresh
        // instance is created.
        Start.idle(150);
        deliver(service, eventTypes);
        // This instance has received no events, so it has no field to act on; the asserts expect
        // the keys to set copyRequested and pasteRequested instead.
        AccessibilityService noFieldSeen = Robolectric.setupService(AccessibilityService.class);
        pressKey(R.id.btnPadCopy, noFieldSeen, eventTypes);
        pressKey(R.id.btnPaste, noFieldSeen, eventTypes);
        assertTrue(MainActivity.copyRequested);
        assertTrue(MainActivity.pasteRequested);
    }

    private void pressKey(int key, AccessibilityService service, int eventTypes) {
        // Clicks the key on the floating pad, waits, then delivers whatever events that caused.
        MainActivity.fixedPadView.findViewById(key).performClick();
        Start.idle(150);
        deliver(service, eventTypes);
    }

    /** As Android does: hands the service each event sent since the last call whose type its config declares, its source linked to its view. */
    private void deliver(AccessibilityService service, int eventTypes) {
        List<AccessibilityEvent> sent = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AccessibilityManager.class)).getSentAccessibilityEvents();
        for (; delivered < sent.size(); delivered++) {
            AccessibilityEvent event = sent.get(delivered);
            // Events whose type bit is not in eventTypes are skipped but still counted as
            // delivered.
            if ((event.getEventType() & eventTypes) == 0) continue;
            ShadowAccessibilityRecord record = Shadow.extract(event);
            View view = record.getSourceRoot();
            if (view != null) {
                AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain(view);
                // Actions the service performs on the node are forwarded to the real view, so a
                // copy or paste acts on the EditText itself.
                shadowOf(node).setOnPerformActionListener((action, arguments) -> view.performAccessibilityAction(action, arguments));
                record.setSourceNode(node);
            }
            service.onAccessibilityEvent(event);
        }
    }
}
