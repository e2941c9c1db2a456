// Stand-in for Mapbox's bindgen Value (not served here): a style value (number, string, boolean,
// list or map) as the style API takes it.
package com.mapbox.bindgen;

public class Value {
    private final Object contents;

    /** For subclasses that hold their own form of a value (a style expression). */
    protected Value(Object contents, boolean raw) {
        this.contents = contents;
    }

    public Value(double value) {
        this.contents = value;
    }

    public Value(long value) {
        this.contents = value;
    }

    public Value(boolean value) {
        this.contents = value;
    }

    public Value(String value) {
        this.contents = value;
    }

    public Value(java.util.List<Value> value) {
        this.contents = value;
    }

    public Object getContents() {
        return contents;
    }

    @Override
    public String toString() {
        return String.valueOf(contents);
    }
}
