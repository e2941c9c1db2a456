package net.fennora.custom.home.annotation

/**
 * 类说明：Snapshot url
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class SnapshotUrl(
    val url: String
)
