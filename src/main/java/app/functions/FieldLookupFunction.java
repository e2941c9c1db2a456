/*
 * Maps a String input to the result of idFor on the IdRegistry passed in at construction; a
 * non-String input throws ClassCastException.
 */
package app.functions;

import callbacks.ValueCallback;

class FieldLookupFunction implements ValueCallback {
    private final IdRegistry resolver;

    public FieldLookupFunction(IdRegistry registry) {
        this.resolver = registry;
    }

    @Override
    public Object invoke(Object input) {
        return this.resolver.idFor((String) input);
    }
}
