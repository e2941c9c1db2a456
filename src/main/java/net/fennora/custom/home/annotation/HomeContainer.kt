package net.fennora.custom.home.annotation

import java.lang.annotation.Inherited
import size.SizeType

/**
 * 类说明：Home 容器注解
 */
@Inherited
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class HomeContainer(
    // 容器大小
    val sizeType: SizeType,
    // 默认组件key
    val defaultWidget: String = "",
    // 当前容器能否编辑
    val canEdit: Boolean = true
)
