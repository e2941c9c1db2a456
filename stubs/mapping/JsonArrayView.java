// Stand-in for Spotify App Remote's JSON array view (not served), as json.GsonSerializer implements it.
package mapping;

public interface JsonArrayView {
    int getInt(int index);

    String getString(int index);

    JsonObjectView getObject(int index);
}
