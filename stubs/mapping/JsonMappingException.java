// Stand-in for Spotify App Remote's JSON mapping failure (not served): wraps what the mapper threw.
package mapping;

public class JsonMappingException extends Exception {
    public JsonMappingException(Throwable cause) {
        super(cause);
    }
}
