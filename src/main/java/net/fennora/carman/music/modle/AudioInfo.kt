package net.fennora.carman.music.modle

/**
 * A local audio file as the media store lists it. duration comes from the media store;
 * playerDuration is what the player reports once the file is prepared (0 until then).
 */
class AudioInfo {
    var title: String? = null

    var artist: String? = null

    var path: String? = null

    var duration: Long = 0

    var playerDuration: Long = 0
}
