package com.brivovio.mouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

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

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(condition.getAsBoolean());
    }

    private static AccessibilityNodeInfo send(AccessibilityService service, int type) {
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain(new View(RuntimeEnvironment.getApplication()));
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(node);
        service.onAccessibilityEvent(event);
        return node;
    }

    @Test
    public void theMouseRequestsBecomeGlobalActionsTapsAndCopyPaste() throws InterruptedException {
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
            final int done = i + 1;
            ReflectionHelpers.setStaticField(MainActivity.class, requests[i], true);
            await(() -> shadow.getGlobalActionsPerformed().size() == done);
            assertEquals(actions[i], (int) shadow.getGlobalActionsPerformed().get(i));
            assertFalse((Boolean) ReflectionHelpers.getStaticField(MainActivity.class, requests[i]));
        }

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
        assertTrue(MainActivity.tapRequested);
        tap.callback().onCompleted(tap.description());
        assertFalse(MainActivity.tapRequested);

        MainActivity.copyRequested = true;
        MainActivity.pasteRequested = true;
        send(service, AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
        assertTrue(MainActivity.copyRequested);
        MainActivity.chkPadCopyBit = 1;
        MainActivity.chkPasteBit = 1;
        AccessibilityNodeInfo copied = send(service, AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
        assertFalse(MainActivity.copyRequested);
        assertEquals(AccessibilityNodeInfo.ACTION_COPY, (int) shadowOf(copied).getPerformedActions().get(0));
        assertTrue(MainActivity.pasteRequested);
        AccessibilityNodeInfo focused = send(service, AccessibilityEvent.TYPE_VIEW_FOCUSED);
        assertFalse(MainActivity.pasteRequested);
        assertEquals(AccessibilityNodeInfo.ACTION_PASTE, (int) shadowOf(focused).getPerformedActions().get(0));
    }
}
