/*
 * Abstract Jackson StdSerializer base that only passes the handled type up to its superclass.
 */
package app.serialization;

import com.fasterxml.jackson.databind.ser.std.StdSerializer;

public abstract class BaseSerializer extends StdSerializer {
    protected BaseSerializer(Class<?> handledType) {
        super(handledType);
    }
}
