/*
 * Holds an album's title and source as nullable, mutable strings that start as null.
 */
package net.fennora.carman.music.modle

class AudioAlbum {
    var title: String? = null

    var source: String? = null
}
