/*
 * Checks FragmentTransitionSupport in one pass: merging three Fades, adding shared-element
 * targets, and hiding the outgoing view when a transition ends. The same Fade objects are reused
 * across steps, so later checks depend on what earlier calls did to them; for example, first has
 * gained shared's targets by the time it is asserted.
 */
package com.brivovio.mouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.transition.Fade;
import android.support.transition.FragmentTransitionSupport;
import android.support.transition.Transition;
import android.support.transition.TransitionSet;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fragment-transition helper: merging, targets and listeners, on the transition library's types. */
@RunWith(RobolectricTestRunner.class)
public class TransitionTest {
    @Test
    public void mergesTransitionsRetargetsThemAndHidesTheOldViewWhenOneEnds() {
        FragmentTransitionSupport helper = new FragmentTransitionSupport();
        Transition first = new Fade();
        Transition second = new Fade();
        Transition third = new Fade();
        // The expected shape is a set of two: first and second together in an inner set, then
        // third after it in sequence.
        TransitionSet merged = (TransitionSet) helper.mergeTransitionsInSequence(first, second, third);
        assertEquals(2, merged.getTransitionCount());
        assertEquals(2, ((TransitionSet) merged.getTransitionAt(0)).getTransitionCount());
        assertSame(third, merged.getTransitionAt(1));
        // With only one non-null input, the helper returns that transition itself, not a set.
        assertSame(first, helper.mergeTransitionsInSequence(first, null, (Object) null));

        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        View child = new View(activity);
        root.addView(child);
        View old = new View(activity);
        ArrayList<View> shared = new ArrayList<>(Arrays.asList(root));
        TransitionSet set = (TransitionSet) helper.wrapTransitionInSet(first);
        // Expected afterwards: set targets root, root's child and old in that order, shared gains
        // old, and first, wrapped inside set, targets the same views as shared.
        helper.setSharedElementTargets(set, old, shared);
        assertEquals(Arrays.asList(root, child, old), set.getTargets());
        assertEquals(Arrays.asList(root, old), shared);
        assertEquals(shared, first.getTargets());

        View entering = new View(activity);
        entering.setVisibility(View.INVISIBLE);
        // entering starts INVISIBLE so the end of second can be seen to make it VISIBLE while old
        // turns GONE.
        helper.scheduleHideFragmentView(second, old, new ArrayList<>(Arrays.asList(entering)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        helper.beginDelayedTransition(root, second);
        // A delayed transition plays at the root's next layout pass.
        root.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both visibility checks hold only if second started and ended within the one second just
        // idled.
        assertEquals(View.GONE, old.getVisibility());
        assertEquals(View.VISIBLE, entering.getVisibility());
        assertTrue(helper.canHandle(second));
    }
}
