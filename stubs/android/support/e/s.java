// Stand-in for the support library's fragment transition base as named from package
// android.support.e; e.java calls s.a(List), which this inherits. Written from e.java's
// calls because that shrunk library build is not served.
package android.support.e;

public abstract class s extends android.support.v4.app.s
{
}
