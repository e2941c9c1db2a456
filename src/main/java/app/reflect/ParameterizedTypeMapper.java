/*
 * Stateless callback that casts its argument to ParameterizedType and forwards it to
 * GoogleMapPage.mapParameterizedType; any other argument type throws ClassCastException.
 */
package app.reflect;

import callbacks.ValueCallback;

import java.lang.reflect.ParameterizedType;

class ParameterizedTypeMapper implements ValueCallback {
    public static final ParameterizedTypeMapper INSTANCE = new ParameterizedTypeMapper();

    public ParameterizedTypeMapper() {
    }

    @Override
    public Object invoke(Object parameterizedType) {
        return GoogleMapPage.mapParameterizedType((ParameterizedType) parameterizedType);
    }
}
