// Stand-ins for the Mapbox Navigation UI SDK's maneuver view options (ui-maneuver, not served) under
// the shrunk names that NavigationView uses: q_2, r_2, s_2 = ManeuverPrimaryOptions,
// ManeuverSecondaryOptions, ManeuverSubOptions (b = textAppearance); t_2 = ManeuverViewOptions
// (b = maneuverBackgroundColor, c = primaryManeuverOptions, d = secondaryManeuverOptions,
// e = stepDistanceTextAppearance, f = subManeuverBackgroundColor, g = subManeuverOptions,
// h = upcomingManeuverBackgroundColor). Each builder is a_2; a() builds.
package w9

class q_2 private constructor(val textAppearance: Int) {
    class a_2 {
        private var style = 0
        fun b(style: Int) = apply { this.style = style }
        fun a() = q_2(style)
    }
}

class r_2 private constructor(val textAppearance: Int) {
    class a_2 {
        private var style = 0
        fun b(style: Int) = apply { this.style = style }
        fun a() = r_2(style)
    }
}

class s_2 private constructor(val textAppearance: Int) {
    class a_2 {
        private var style = 0
        fun b(style: Int) = apply { this.style = style }
        fun a() = s_2(style)
    }
}

class t_2 private constructor(
    val maneuverBackgroundColor: Int, val subManeuverBackgroundColor: Int, val upcomingManeuverBackgroundColor: Int,
    val stepDistanceTextAppearance: Int, val primaryManeuverOptions: q_2?, val secondaryManeuverOptions: r_2?, val subManeuverOptions: s_2?
) {
    class a_2 {
        private var background = 0
        private var subBackground = 0
        private var upcomingBackground = 0
        private var stepDistance = 0
        private var primary: q_2? = null
        private var secondary: r_2? = null
        private var sub: s_2? = null
        fun b(color: Int) = apply { background = color }
        fun c(options: q_2) = apply { primary = options }
        fun d(options: r_2) = apply { secondary = options }
        fun e(style: Int) = apply { stepDistance = style }
        fun f(color: Int) = apply { subBackground = color }
        fun g(options: s_2) = apply { sub = options }
        fun h(color: Int) = apply { upcomingBackground = color }
        fun a() = t_2(background, subBackground, upcomingBackground, stepDistance, primary, secondary, sub)
    }
}
