/*
 * Class annotation carrying a string key, readable at runtime and inherited.
 */
package net.fennora.custom.home.annotation

import java.lang.annotation.Inherited

@Inherited
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class HomeLayout(
    val key: String
)
