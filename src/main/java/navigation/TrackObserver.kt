package navigation

/** Told when a ride starts or stops being recorded (MapManager.addTrackObserver). */
fun interface TrackObserver {
    fun onTrackStateChanged(simulateState: Boolean, trackState: Boolean)
}
