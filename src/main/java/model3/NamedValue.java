/*
 * Mutable name and value pair; the one-argument constructor leaves value null.
 */
package model3;

public class NamedValue {
    public String name;
    public Object value;

    public NamedValue(String n) {
        this(n, null);
    }

    public NamedValue(String n, Object v) {
        this.name = n;
        this.value = v;
    }
}
