// Stand-in for Spotify App Remote's JSON object view (not served), as json.GsonSerializer implements it.
package mapping;

public interface JsonObjectView {
    Object getAs(Class type) throws JsonMappingException;

    String toJson();
}
