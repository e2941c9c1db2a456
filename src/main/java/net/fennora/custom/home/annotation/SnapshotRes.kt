package net.fennora.custom.home.annotation

/**
 * 类说明：Snapshot res
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class SnapshotRes(
    val resId: Int
)
