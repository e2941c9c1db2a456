/*
 * A mutable two-value holder whose fields are reset together with setValues and compared against
 * androidx Pair objects.
 */
package app.font;

public class MutablePair {
    Object first;
    Object second;

    private static boolean objectsEqual(Object o1, Object o2) {
        return o1 == o2 || (o1 != null && o1.equals(o2));
    }

    public void setValues(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        // Returns true only for androidx.core.util.Pair instances, so two MutablePair objects
        // never compare equal through this method.
        if (!(o instanceof androidx.core.util.Pair)) {
            return false;
        }
        androidx.core.util.Pair p = (androidx.core.util.Pair) o;
        return objectsEqual(p.first, this.first) && objectsEqual(p.second, this.second);
    }

    @Override
    public int hashCode() {
        // XORs the two hashes, counting a null side as 0; for example, first null and a second
        // whose hash is 5 give 5.
        return (this.first == null ? 0 : this.first.hashCode()) ^ (this.second != null ? this.second.hashCode() : 0);
    }

    public String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }
}
