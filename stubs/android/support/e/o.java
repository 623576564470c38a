// Stand-in for the support library's transition manager, written from the calls in
// android/support/e/e.java because that shrunk library build is not served. Nothing is
// drawn here, so a transition runs at once: its listeners hear that it started, then ended.
package android.support.e;

import android.view.ViewGroup;

import java.util.ArrayList;

public class o
{
    public static void a(ViewGroup group, m transition)
    {
        if (transition != null)
            run(transition);
    }

    private static void run(m transition)
    {
        // Copies, because a listener may remove itself while being called.
        for (m.c listener : new ArrayList<m.c>(transition.listeners))
            listener.d(transition);
        if (transition instanceof q)
        {
            q set = (q)transition;
            int count = set.q();
            for (int i = 0; i < count; i++)
                run(set.b(i));
        }
        for (m.c listener : new ArrayList<m.c>(transition.listeners))
            listener.a(transition);
    }
}
