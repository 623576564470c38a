// Stand-in for the support library's transition set, written from the calls in
// android/support/e/e.java because that shrunk library build is not served.
package android.support.e;

import java.util.ArrayList;

public class q extends m
{
    private ArrayList<m> children = new ArrayList<m>();
    private int ordering;

    public q()
    {
    }

    // Adds a child transition.
    public q a(m transition)
    {
        children.add(transition);
        return this;
    }

    // Sets the ordering (0 together, 1 one after another).
    public q a(int ordering)
    {
        this.ordering = ordering;
        return this;
    }

    // Child count.
    public int q()
    {
        return children.size();
    }

    // Child at index.
    public m b(int index)
    {
        return children.get(index);
    }

    // A copy that holds copies of the children.
    @Override
    public q o()
    {
        q copy = (q)super.o();
        copy.children = new ArrayList<m>();
        for (m child : children)
            copy.children.add(child.o());
        return copy;
    }
}
