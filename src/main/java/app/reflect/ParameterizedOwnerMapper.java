/*
 * Stateless callback that casts its argument to ParameterizedType and forwards it to
 * GoogleMapPage.mapParameterizedOwner; any other argument type throws ClassCastException.
 */
package app.reflect;

import callbacks.ValueCallback;

import java.lang.reflect.ParameterizedType;

class ParameterizedOwnerMapper implements ValueCallback {
    public static final ParameterizedOwnerMapper INSTANCE = new ParameterizedOwnerMapper();

    public ParameterizedOwnerMapper() {
    }

    @Override
    public Object invoke(Object parameterizedType) {
        return GoogleMapPage.mapParameterizedOwner((ParameterizedType) parameterizedType);
    }
}
