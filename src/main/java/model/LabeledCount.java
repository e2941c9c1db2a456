/*
 * Pair of a text label and an integer count, fixed by the constructor.
 */
package model;

public class LabeledCount {
    private int count;
    private String text;

    public LabeledCount(String str, int i) {
        this.text = str;
        this.count = i;
    }

    public String getText() {
        return this.text;
    }

    public int getCount() {
        return this.count;
    }
}
