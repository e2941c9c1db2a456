/*
 * Marker annotation for method parameters, kept only in source and discarded at compile time, with
 * no elements.
 */
package net.fennora.carman.hud.protocol.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface Pref$Key {

}
