package com.brivovio.mouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.e.e;
import android.support.e.m;
import android.support.e.q;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shrunk fragment-transition helper e: merging, targets and listeners, through its stand-in types. */
@RunWith(RobolectricTestRunner.class)
public class TransitionTest {
    @Test
    public void mergesTransitionsRetargetsThemAndHidesTheOldViewWhenOneEnds() {
        e helper = new e();
        m first = new m();
        m second = new m();
        m third = new m();
        q merged = (q) helper.b(first, second, third);
        assertEquals(2, merged.q());
        assertEquals(2, ((q) merged.b(0)).q());
        assertSame(third, merged.b(1));
        assertSame(first, helper.b(first, null, (Object) null));

        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        View child = new View(root.getContext());
        root.addView(child);
        View old = new View(root.getContext());
        ArrayList<View> shared = new ArrayList<>(Arrays.asList(root));
        q set = (q) helper.c(first);
        helper.a(set, old, shared);
        assertEquals(Arrays.asList(root, child, old), set.g());
        assertEquals(Arrays.asList(root, old), shared);
        assertEquals(shared, first.g());

        View entering = new View(root.getContext());
        entering.setVisibility(View.INVISIBLE);
        helper.b(second, old, new ArrayList<>(Arrays.asList(entering)));
        helper.a(root, second);
        assertEquals(View.GONE, old.getVisibility());
        assertEquals(View.VISIBLE, entering.getVisibility());
        assertTrue(helper.a(second));
    }
}
