// Stand-in for Spotify App Remote's ImageUri (not served): an image's uri, kept as its raw text,
// as json.GsonSerializer reads and writes it.
package com.spotify.protocol.types;

public class ImageUri {
    public final String raw;

    public ImageUri(String raw) {
        this.raw = raw;
    }
}
