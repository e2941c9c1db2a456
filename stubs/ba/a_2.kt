// Stand-in for the Mapbox Navigation UI SDK's NavigationCameraState (ui-maps, not served), under the
// shrunk name that the first commit's NavigationView uses.
package ba

enum class a_2 { IDLE, TRANSITION_TO_FOLLOWING, FOLLOWING, TRANSITION_TO_OVERVIEW, OVERVIEW }
