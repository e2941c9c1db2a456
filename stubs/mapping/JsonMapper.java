// Stand-in for Spotify App Remote's JSON mapper interface (not served), under the name that
// json.GsonSerializer implements: text to a JSON array view, an object to JSON text.
package mapping;

public interface JsonMapper {
    JsonArrayView toJsonArray(String s) throws JsonMappingException;

    String toJson(Object o);
}
