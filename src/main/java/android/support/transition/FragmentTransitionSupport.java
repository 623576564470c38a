/*
 * Adapts the fragment framework's transition hooks, which pass transitions as plain Object, to the
 * support Transition and TransitionSet classes. The merge and wrap methods build TransitionSet
 * trees. addTargets, replaceTargets and swapSharedElementTargets walk those trees recursively and
 * change only leaf transitions that have no id, name or type targets. The two schedule methods
 * attach listeners that act later: one hides a view and reveals others when a transition ends, and
 * the other strips temporary targets as soon as a transition starts. Epicenters are fixed
 * rectangles, fixed at the moment they are set.
 */
package android.support.transition;

import android.graphics.Rect;
import android.support.v4.app.FragmentTransitionImpl;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Object parameters are cast to Transition, or to TransitionSet where a set is expected, with no
 * type check. Only methods that test for null accept null.
 */
public class FragmentTransitionSupport extends FragmentTransitionImpl
{
    @Override
    public boolean canHandle(Object transitionObject)
    {
        // Any Transition subclass qualifies, TransitionSet included; null gives false because
        // instanceof is false for null.
        return transitionObject instanceof Transition;
    }

    @Override
    public Object cloneTransition(Object transitionObject)
    {
        // Null passes through as null; otherwise the result is whatever Transition.clone returns,
        // so the caller gets a different object from the one it passed.
        if (transitionObject != null)
            transitionObject = ((Transition)transitionObject).clone();
        else
            transitionObject = null;
        return transitionObject;
    }

    @Override
    public Object wrapTransitionInSet(Object transitionObject)
    {
        TransitionSet set;
        // Null yields null, not an empty TransitionSet.
        if (transitionObject == null)
        {
            set = null;
        }
        else
        {
            set = new TransitionSet();
            set.addTransition((Transition)transitionObject);
        }
        return set;
    }

    @Override
    public void setSharedElementTargets(Object transitionObject, View view, ArrayList<View> views)
    {
        // Rebuilds the target list from views, then appends view to both lists, so the caller's
        // views grows by one before addTargets(set, views) runs.
        TransitionSet set = (TransitionSet)transitionObject;
        List<View> targets = set.getTargets();
        targets.clear();
        int j = views.size();
        // j is read before view is appended further down, so the loop covers only the views passed
        // in and bfsAddViewChildren fills targets from each of them in turn.
        for (int i = 0; i < j; i++)
            bfsAddViewChildren(targets, views.get(i));
        targets.add(view);
        views.add(view);
        // addTargets recurses into the set's children, so the list rebuilt on the set itself is
        // separate from what the children get; a child receives every view, view included, only
        // when it has no targets of any kind.
        addTargets(set, views);
    }

    @Override
    public void setEpicenter(Object transitionObject, View view)
    {
        // A null view leaves any earlier epicenter callback in place.
        if (view != null)
        {
            Transition transition = (Transition)transitionObject;
            // The bounds are read once, here; the callback returns this same Rect on every call,
            // so later movement of view is not reflected.
            final Rect rect = new Rect();
            getBoundsOnScreen(view, rect);
            transition.setEpicenterCallback(new Transition.EpicenterCallback()
            {
                @Override
                public Rect onGetEpicenter(Transition transition)
                {
                    return rect;
                }
            });
        }
    }

    @Override
    public void addTargets(Object transitionObject, ArrayList<View> views)
    {
        // A null transition does nothing.
        Transition transition = (Transition)transitionObject;
        if (transition != null)
        {
            int j;
            int i;
            // A TransitionSet is walked child by child; a leaf gets every view added only if
            // hasSimpleTarget is false and isNullOrEmpty(getTargets()) is true.
            if ((transition instanceof TransitionSet))
            {
                TransitionSet set = (TransitionSet)transition;
                j = set.getTransitionCount();
                // Recursion reaches every leaf however deep the sets are nested; an empty set adds
                // nothing.
                for (i = 0; i < j; i++)
                    addTargets(set.getTransitionAt(i), views);
            }
            else if (!hasSimpleTarget(transition) && isNullOrEmpty(transition.getTargets()))
            {
                // For example, a Fade with no targets given views [a, b] ends up targeting a and
                // b, while a Fade already bound to an id keeps only that id.
                j = views.size();
                for (i = 0; i < j; i++)
                    transition.addTarget(views.get(i));
            }
        }
    }

    /**
     * Reports whether the transition is already bound by id, name or type; the view target list is
     * not examined here, so addTargets and replaceTargets test it separately.
     */
    private static boolean hasSimpleTarget(Transition transition)
    {
        boolean bool;
        // False only when isNullOrEmpty holds for the target ids, names and types.
        if ((isNullOrEmpty(transition.getTargetIds())) && (isNullOrEmpty(transition.getTargetNames())) && (isNullOrEmpty(transition.getTargetTypes())))
            bool = false;
        else
            bool = true;
        return bool;
    }

    @Override
    public Object mergeTransitionsTogether(Object transitionObject1, Object transitionObject2, Object transitionObject3)
    {
        // Nulls are skipped; three nulls give an empty TransitionSet, not null.
        TransitionSet set = new TransitionSet();
        // Transitions are added in argument order, and no ordering is set on the set here, unlike
        // mergeTransitionsInSequence.
        if (transitionObject1 != null)
            set.addTransition((Transition)transitionObject1);
        if (transitionObject2 != null)
            set.addTransition((Transition)transitionObject2);
        if (transitionObject3 != null)
            set.addTransition((Transition)transitionObject3);
        return set;
    }

    @Override
    public void scheduleHideFragmentView(Object transitionObject, final View view, final ArrayList<View> views)
    {
        ((Transition)transitionObject).addListener(new Transition.TransitionListener()
        {
            @Override
            public void onTransitionEnd(Transition transition)
            {
                // Removes itself first so this runs once, then hides view and shows every listed
                // view.
                transition.removeListener(this);
                // GONE rather than INVISIBLE, so the hidden view also gives up its layout space.
                view.setVisibility(View.GONE);
                // views is read when the transition ends, not when the listener is added, so
                // changes the caller makes to the list before then take effect.
                int j = views.size();
                for (int i = 0; i < j; i++)
                    views.get(i).setVisibility(View.VISIBLE);
            }

            // Only the end is handled; start, cancel, pause and resume do nothing.
            @Override
            public void onTransitionStart(Transition transition)
            {
            }

            @Override
            public void onTransitionCancel(Transition transition)
            {
            }

            @Override
            public void onTransitionPause(Transition transition)
            {
            }

            @Override
            public void onTransitionResume(Transition transition)
            {
            }
        });
    }

    @Override
    public Object mergeTransitionsInSequence(Object transitionObject1, Object transitionObject2, Object transitionObject3)
    {
        Transition first = (Transition)transitionObject1;
        Transition second = (Transition)transitionObject2;
        Transition third = (Transition)transitionObject3;
        Transition result;
        // First and second are joined in one sequential TransitionSet; a lone one is used as is. A
        // non-null third is then grouped with that result in a new TransitionSet; all null gives
        // null.
        if ((first != null) && (second != null))
            result = new TransitionSet().addTransition(first).addTransition(second).setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
        else if (first != null)
            result = first;
        else if (second != null)
            result = second;
        else
            result = null;
        // For example, first = Fade, second = null and third = Slide give a set holding Fade and
        // Slide. With first and second both present, the sequential pair becomes a single child
        // beside Slide, and the outer set sets no ordering of its own.
        if (third != null)
        {
            TransitionSet set = new TransitionSet();
            if (result != null)
                set.addTransition(result);
            set.addTransition(third);
            result = set;
        }
        return result;
    }

    @Override
    public void beginDelayedTransition(ViewGroup group, Object transitionObject)
    {
        // Passes straight through; a null transitionObject is cast to null and handed on as is.
        TransitionManager.beginDelayedTransition(group, (Transition)transitionObject);
    }

    @Override
    public void scheduleRemoveTargets(Object transitionObject, final Object firstTransition, final ArrayList<View> firstViews, final Object secondTransition, final ArrayList<View> secondViews, final Object thirdTransition, final ArrayList<View> thirdViews)
    {
        ((Transition)transitionObject).addListener(new Transition.TransitionListener()
        {
            // All work happens at the start; the end and the other events are ignored, and this
            // listener is never removed.
            @Override
            public void onTransitionEnd(Transition transition)
            {
            }

            @Override
            public void onTransitionStart(Transition transition)
            {
                // With null new views, replaceTargets only removes these views from a leaf whose
                // targets match them.
                if (firstTransition != null)
                    replaceTargets(firstTransition, firstViews, null);
                if (secondTransition != null)
                    replaceTargets(secondTransition, secondViews, null);
                if (thirdTransition != null)
                    replaceTargets(thirdTransition, thirdViews, null);
            }

            @Override
            public void onTransitionCancel(Transition transition)
            {
            }

            @Override
            public void onTransitionPause(Transition transition)
            {
            }

            @Override
            public void onTransitionResume(Transition transition)
            {
            }
        });
    }

    @Override
    public void swapSharedElementTargets(Object transitionObject, ArrayList<View> oldViews, ArrayList<View> newViews)
    {
        // A null set does nothing.
        TransitionSet set = (TransitionSet)transitionObject;
        if (set != null)
        {
            // The list returned by getTargets is cleared and refilled with newViews before the
            // children are visited.
            set.getTargets().clear();
            set.getTargets().addAll(newViews);
            // Recursion then swaps oldViews for newViews only on leaves whose targets are exactly
            // oldViews.
            replaceTargets(set, oldViews, newViews);
        }
    }

    @Override
    public void replaceTargets(Object transitionObject, ArrayList<View> oldViews, ArrayList<View> newViews)
    {
        Transition transition = (Transition)transitionObject;
        int j;
        if ((transition instanceof TransitionSet))
        {
            TransitionSet set = (TransitionSet)transition;
            int k = set.getTransitionCount();
            for (j = 0; j < k; j++)
                replaceTargets(set.getTransitionAt(j), oldViews, newViews);
        }
        else if (!hasSimpleTarget(transition))
        {
            List<View> targets = transition.getTargets();
            // Only a leaf whose targets are exactly oldViews, same size and all contained, is
            // rewritten; null newViews adds nothing, then the old views are removed in reverse
            // order.
            if ((targets.size() == oldViews.size()) && (targets.containsAll(oldViews)))
            {
                // For example, targets [a, b] with oldViews [b, a] and newViews [c] pass the
                // size-and-contents test: the leaf gains c, then loses a and b, and ends as [c].
                // Targets [a, b, d] are left alone because the sizes differ.
                if (newViews == null)
                    j = 0;
                else
                    j = newViews.size();
                for (int i = 0; i < j; i++)
                    transition.addTarget(newViews.get(i));
                for (j = oldViews.size() - 1; j >= 0; j--)
                    transition.removeTarget(oldViews.get(j));
            }
        }
    }

    @Override
    public void addTarget(Object transitionObject, View view)
    {
        // Null is ignored here, unlike in the methods that only cast.
        if (transitionObject != null)
            ((Transition)transitionObject).addTarget(view);
    }

    @Override
    public void removeTarget(Object transitionObject, View view)
    {
        // Null is ignored, as in addTarget.
        if (transitionObject != null)
            ((Transition)transitionObject).removeTarget(view);
    }

    @Override
    public void setEpicenter(Object transitionObject, final Rect rect)
    {
        // Unlike the View overload, this keeps the caller's own Rect, so changes the caller later
        // makes to it show up in the callback.
        if (transitionObject != null)
            ((Transition)transitionObject).setEpicenterCallback(new Transition.EpicenterCallback()
            {
                @Override
                public Rect onGetEpicenter(Transition transition)
                {
                    return rect;
                }
            });
    }
}
