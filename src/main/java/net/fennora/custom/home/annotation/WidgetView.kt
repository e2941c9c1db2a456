package net.fennora.custom.home.annotation

import java.lang.annotation.Inherited
import size.SizeType

/**
 * 类说明：Widget 组件注解
 */
@Inherited
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class WidgetView(
    val key: String,
    val title: String,
    val sizeTypes: Array<SizeType>
)
