/*
 * Abstract Jackson StdDeserializer base that only forwards the handled value class to its
 * superclass.
 */
package app.serialization;

import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

public abstract class BaseDeserializer extends StdDeserializer {
    protected BaseDeserializer(Class<?> valueClass) {
        super(valueClass);
    }
}
