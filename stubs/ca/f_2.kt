// Stand-in for the Mapbox Navigation UI SDK's NavigationCameraTransitionOptions (ui-maps, not
// served), shrunk name: f_2 with its builder a_2 (b = maxDuration, a = build).
package ca

class f_2 private constructor(val maxDuration: Long) {
    class a_2 {
        private var maxDuration = 1000L
        fun b(maxDuration: Long) = apply { this.maxDuration = maxDuration }
        fun a() = f_2(maxDuration)
    }
}
