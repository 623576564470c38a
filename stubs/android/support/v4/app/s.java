// Stand-in for the support library's fragment transition base, written from the calls in
// android/support/e/e.java because that shrunk library build is not served.
package android.support.v4.app;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class s
{
    public abstract boolean a(Object transitionObject);

    public abstract Object b(Object transitionObject);

    public abstract Object c(Object transitionObject);

    public abstract void a(Object transitionObject, View view, ArrayList<View> views);

    public abstract void a(Object transitionObject, View view);

    public abstract void a(Object transitionObject, ArrayList<View> views);

    public abstract Object a(Object transitionObject1, Object transitionObject2, Object transitionObject3);

    public abstract void b(Object transitionObject, View view, ArrayList<View> views);

    public abstract Object b(Object transitionObject1, Object transitionObject2, Object transitionObject3);

    public abstract void a(ViewGroup group, Object transitionObject);

    public abstract void a(Object transitionObject, Object firstTransition, ArrayList<View> firstViews,
            Object secondTransition, ArrayList<View> secondViews, Object thirdTransition,
            ArrayList<View> thirdViews);

    public abstract void a(Object transitionObject, ArrayList<View> oldViews, ArrayList<View> newViews);

    public abstract void b(Object transitionObject, ArrayList<View> oldViews, ArrayList<View> newViews);

    public abstract void b(Object transitionObject, View view);

    public abstract void c(Object transitionObject, View view);

    public abstract void a(Object transitionObject, Rect rect);

    // True when the list is null or empty.
    protected static boolean a(List list)
    {
        return list == null || list.isEmpty();
    }

    // Adds view and then its descendants, level by level, leaving out views already in list.
    protected static void a(List<View> list, View view)
    {
        ArrayList<View> queue = new ArrayList<View>();
        queue.add(view);
        for (int i = 0; i < queue.size(); i++)
        {
            View current = queue.get(i);
            if (!list.contains(current))
                list.add(current);
            if (current instanceof ViewGroup)
            {
                ViewGroup group = (ViewGroup)current;
                int count = group.getChildCount();
                for (int j = 0; j < count; j++)
                    queue.add(group.getChildAt(j));
            }
        }
    }

    // Sets rect to the view's bounds in screen coordinates.
    protected void a(View view, Rect rect)
    {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
