// Stand-in for the support library's transition type, written from the calls in
// android/support/e/e.java because that shrunk library build is not served.
package android.support.e;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class m implements Cloneable
{
    private ArrayList<View> targets = new ArrayList<View>();
    private b epicenterCallback;

    // Read by o, which runs the transition and tells these listeners.
    ArrayList<c> listeners = new ArrayList<c>();

    // A copy with its own target and listener lists.
    public m o()
    {
        try
        {
            m copy = (m)super.clone();
            copy.targets = new ArrayList<View>(targets);
            copy.listeners = new ArrayList<c>(listeners);
            return copy;
        }
        catch (CloneNotSupportedException ex)
        {
            throw new AssertionError(ex);
        }
    }

    // Sets the epicenter callback.
    public void a(b callback)
    {
        epicenterCallback = callback;
    }

    public void a(c listener)
    {
        listeners.add(listener);
    }

    public void b(c listener)
    {
        listeners.remove(listener);
    }

    // Adds a target view.
    public void b(View view)
    {
        targets.add(view);
    }

    // Removes a target view.
    public void c(View view)
    {
        targets.remove(view);
    }

    // The live target-view list.
    public List<View> g()
    {
        return targets;
    }

    // Target ids.
    public List<Integer> f()
    {
        return Collections.emptyList();
    }

    // Target names.
    public List<String> h()
    {
        return Collections.emptyList();
    }

    // Target types.
    public List<Class<?>> i()
    {
        return Collections.emptyList();
    }

    // Epicenter callback.
    public abstract static class b
    {
    }

    // Transition listener: d on start, a on end, b on cancel, c on pause.
    public interface c
    {
        void a(m transition);

        void b(m transition);

        void c(m transition);

        void d(m transition);
    }
}
