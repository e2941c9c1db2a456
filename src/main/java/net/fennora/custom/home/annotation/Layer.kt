/*
 * Class annotation holding a key string, kept at runtime and inherited.
 */
package net.fennora.custom.home.annotation

import java.lang.annotation.Inherited

@Inherited
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Layer(
    val key: String
)
