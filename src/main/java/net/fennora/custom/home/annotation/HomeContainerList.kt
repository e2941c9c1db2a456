package net.fennora.custom.home.annotation

import java.lang.annotation.Inherited
import size.SizeType

/**
 * 类说明：容器 list
 */
@Inherited
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class HomeContainerList(
    val sizeType: SizeType
)
