/*
 * Holds an integer code and a label, both fixed at construction.
 */
package app.spec;

public class IdNamePair {
    private final int code;
    private final String label;

    public IdNamePair(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
