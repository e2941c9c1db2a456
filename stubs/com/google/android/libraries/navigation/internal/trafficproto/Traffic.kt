// Stand-in for the Google Navigation SDK's traffic messages (not served): a stretch of road with its
// traffic, by meters, and a traffic problem shown over its jammed stretch; copy makes a changed
// copy, as the messages' Kotlin builders do.
package com.google.android.libraries.navigation.internal.trafficproto

class TrafficRoadStretch(val consecutiveStartMeters: Int, val consecutiveEndMeters: Int, val speed: Int = 0) {
    class Dsl(var consecutiveStartMeters: Int, var consecutiveEndMeters: Int, var speed: Int)
}

class TrafficProblemVisualization(val jamStretch: TrafficRoadStretch, val delaySeconds: Int = 0) {
    class Dsl(var jamStretch: TrafficRoadStretch, var delaySeconds: Int)
}

fun TrafficRoadStretch.copy(block: TrafficRoadStretch.Dsl.() -> Unit): TrafficRoadStretch =
    TrafficRoadStretch.Dsl(consecutiveStartMeters, consecutiveEndMeters, speed).apply(block)
        .let { TrafficRoadStretch(it.consecutiveStartMeters, it.consecutiveEndMeters, it.speed) }

fun TrafficProblemVisualization.copy(block: TrafficProblemVisualization.Dsl.() -> Unit): TrafficProblemVisualization =
    TrafficProblemVisualization.Dsl(jamStretch, delaySeconds).apply(block)
        .let { TrafficProblemVisualization(it.jamStretch, it.delaySeconds) }
