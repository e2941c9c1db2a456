/*
 * Pairs an int type with an optional payload. There are no setters, so both stay fixed after
 * construction, and the one-argument constructor leaves the payload null.
 */
package app.model;

public class TaggedValue {
    private Object payload;
    private int type;

    public TaggedValue(int type) {
        this(type, null);
    }

    public Object getPayload() {
        return this.payload;
    }

    public int getType() {
        return this.type;
    }

    public TaggedValue(int type, Object payload) {
        this.payload = payload;
        this.type = type;
    }
}
