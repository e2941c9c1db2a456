/*
 * Two constants that name the available ways of producing speech output.
 */
package audio;

public enum SpeechOutput {
    MediaPlayer,
    TextToSpeech;
}
