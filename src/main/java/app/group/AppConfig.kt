package app.group

/**
 * The map's screen settings that its views read when they lay themselves out: whether the host
 * draws behind a translucent status bar (then each screen pushes its toolbar below it).
 * MidetoMapView sets it from its immersionBar setting when it starts; the views name it in
 * several ways, all of them this one value.
 */
object AppConfig {
    @JvmStatic
    var translucentStatusBar = false

    /** Set once the phone's Mapbox screen (MapboxCbtFragment) has opened its map. */
    @JvmField
    var mapboxEnabled = false

    /** The map's host is an activity (the phone's screen), not the car's display (MirrorMapLayer sets it). */
    @JvmField
    var isActivityContext = false

    val isTranslucentStatus get() = translucentStatusBar
    val translucentStatus get() = translucentStatusBar
    val isTranslucentStatusBar get() = translucentStatusBar
    val isTranslucentEnabled get() = translucentStatusBar
    val statusBarMargin get() = translucentStatusBar
    val immersive get() = translucentStatusBar
    val isImmersive get() = translucentStatusBar
}
