package android.support.e;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Object parameters are cast to m, or to q where a set is expected, with no type check. Only
 * methods that test for null accept null.
 */
public class e extends android.support.v4.app.s
{
    @Override
    public boolean a(Object transitionObject)
    {
        return transitionObject instanceof m;
    }

    @Override
    public Object b(Object transitionObject)
    {
        if (transitionObject != null)
            transitionObject = ((m)transitionObject).o();
        else
            transitionObject = null;
        return transitionObject;
    }

    @Override
    public Object c(Object transitionObject)
    {
        q set;
        // Null yields null, not an empty q.
        if (transitionObject == null)
        {
            set = null;
        }
        else
        {
            set = new q();
            set.a((m)transitionObject);
        }
        return set;
    }

    @Override
    public void a(Object transitionObject, View view, ArrayList<View> views)
    {
        // Rebuilds the target list from views, then appends view to both lists, so the caller's
        // views grows by one before a(set, views) runs.
        q set = (q)transitionObject;
        List<View> targets = set.g();
        targets.clear();
        int j = views.size();
        for (int i = 0; i < j; i++)
            a(targets, views.get(i));
        targets.add(view);
        views.add(view);
        a(set, views);
    }

    @Override
    public void a(Object transitionObject, View view)
    {
        if (view != null)
        {
            m transition = (m)transitionObject;
            Rect rect = new Rect();
            a(view, rect);
            transition.a(new m.b()
            {
            });
        }
    }

    @Override
    public void a(Object transitionObject, ArrayList<View> views)
    {
        m transition = (m)transitionObject;
        if (transition != null)
        {
            int j;
            int i;
            // A q is walked child by child; a leaf gets every view added only if the private a(m)
            // is false and a(g()) is true.
            if ((transition instanceof q))
            {
                q set = (q)transition;
                j = set.q();
                for (i = 0; i < j; i++)
                    a(set.b(i), views);
            }
            else if (!a(transition) && a(transition.g()))
            {
                j = views.size();
                for (i = 0; i < j; i++)
                    transition.b(views.get(i));
            }
        }
    }

    private static boolean a(m transition)
    {
        boolean bool;
        // False only when s.a holds for all of f(), h() and i().
        if ((s.a(transition.f())) && (s.a(transition.h())) && (s.a(transition.i())))
            bool = false;
        else
            bool = true;
        return bool;
    }

    @Override
    public Object a(Object transitionObject1, Object transitionObject2, Object transitionObject3)
    {
        // Nulls are skipped; three nulls give an empty q, not null.
        q set = new q();
        if (transitionObject1 != null)
            set.a((m)transitionObject1);
        if (transitionObject2 != null)
            set.a((m)transitionObject2);
        if (transitionObject3 != null)
            set.a((m)transitionObject3);
        return set;
    }

    @Override
    public void b(Object transitionObject, final View view, final ArrayList<View> views)
    {
        ((m)transitionObject).a(new m.c()
        {
            @Override
            public void a(m transition)
            {
                // Removes itself first so this runs once, then hides view (8 is View.GONE) and
                // shows every listed view (0 is View.VISIBLE).
                transition.b(this);
                view.setVisibility(8);
                int j = views.size();
                for (int i = 0; i < j; i++)
                    ((View)views.get(i)).setVisibility(0);
            }

            @Override
            public void d(m transition)
            {
            }

            @Override
            public void b(m transition)
            {
            }

            @Override
            public void c(m transition)
            {
            }
        });
    }

    @Override
    public Object b(Object transitionObject1, Object transitionObject2, Object transitionObject3)
    {
        m first = (m)transitionObject1;
        m second = (m)transitionObject2;
        m third = (m)transitionObject3;
        m result;
        // First and second are joined in one q with a(1); a lone one is used as is. A non-null
        // third is then grouped with that result in a new q; all null gives null.
        if ((first != null) && (second != null))
            result = new q().a(first).a(second).a(1);
        else if (first != null)
            result = first;
        else if (second != null)
            result = second;
        else
            result = null;
        if (third != null)
        {
            q set = new q();
            if (result != null)
                set.a(result);
            set.a(third);
            result = set;
        }
        return result;
    }

    @Override
    public void a(ViewGroup group, Object transitionObject)
    {
        o.a(group, (m)transitionObject);
    }

    @Override
    public void a(Object transitionObject, final Object firstTransition, final ArrayList<View> firstViews, final Object secondTransition, final ArrayList<View> secondViews, final Object thirdTransition, final ArrayList<View> thirdViews)
    {
        ((m)transitionObject).a(new m.c()
        {
            @Override
            public void a(m transition)
            {
            }

            @Override
            public void d(m transition)
            {
                // With null new views, b only removes these views from a leaf whose targets match
                // them.
                if (firstTransition != null)
                    e.this.b(firstTransition, firstViews, null);
                if (secondTransition != null)
                    e.this.b(secondTransition, secondViews, null);
                if (thirdTransition != null)
                    e.this.b(thirdTransition, thirdViews, null);
            }

            @Override
            public void b(m transition)
            {
            }

            @Override
            public void c(m transition)
            {
            }
        });
    }

    @Override
    public void a(Object transitionObject, ArrayList<View> oldViews, ArrayList<View> newViews)
    {
        q set = (q)transitionObject;
        if (set != null)
        {
            set.g().clear();
            set.g().addAll(newViews);
            b(set, oldViews, newViews);
        }
    }

    @Override
    public void b(Object transitionObject, ArrayList<View> oldViews, ArrayList<View> newViews)
    {
        m transition = (m)transitionObject;
        int j;
        if ((transition instanceof q))
        {
            q set = (q)transition;
            int k = set.q();
            for (j = 0; j < k; j++)
                b(set.b(j), oldViews, newViews);
        }
        else if (!a(transition))
        {
            List<View> targets = transition.g();
            // Only a leaf whose targets are exactly oldViews, same size and all contained, is
            // rewritten; null newViews adds nothing, then the old views are removed in reverse
            // order.
            if ((targets.size() == oldViews.size()) && (targets.containsAll(oldViews)))
            {
                if (newViews == null)
                    j = 0;
                else
                    j = newViews.size();
                for (int i = 0; i < j; i++)
                    transition.b(newViews.get(i));
                for (j = oldViews.size() - 1; j >= 0; j--)
                    transition.c(oldViews.get(j));
            }
        }
    }

    @Override
    public void b(Object transitionObject, View view)
    {
        if (transitionObject != null)
            ((m)transitionObject).b(view);
    }

    @Override
    public void c(Object transitionObject, View view)
    {
        if (transitionObject != null)
            ((m)transitionObject).c(view);
    }

    @Override
    public void a(Object transitionObject, Rect rect)
    {
        if (transitionObject != null)
            ((m)transitionObject).a(new m.b()
            {
            });
    }
}
