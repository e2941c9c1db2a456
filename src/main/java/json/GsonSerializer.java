/*
 * Gives JsonMapper a Gson backend with custom handling for byte arrays and ImageUri. create builds
 * the one Gson instance, which every reader and writer here shares. toJsonArray parses text into a
 * JsonArrayReader, whose getObject yields JsonObjectReader views that bind to classes or print
 * back to JSON. Gson's runtime errors are either wrapped in JsonMappingException or, in the array
 * getters, swallowed and turned into defaults.
 */
package json;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.spotify.protocol.types.ImageUri;

import java.lang.reflect.Type;

import mapping.JsonArrayView;
import mapping.JsonMapper;
import mapping.JsonMappingException;
import mapping.JsonObjectView;

public final class GsonSerializer implements JsonMapper {
    private final Gson gson;

    /**
     * Stores byte arrays as one Base64 string; both directions pass the same flag so a written
     * value reads back unchanged.
     */
    private static class ByteArrayAdapter implements JsonSerializer<byte[]>, JsonDeserializer<byte[]> {
        private ByteArrayAdapter() {
        }

        @Override // com.google.gson.JsonDeserializer
        public byte[] deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) {
            return Base64.decode(jsonElement.getAsJsonPrimitive().getAsString(), 2);
        }

        @Override // com.google.gson.JsonSerializer
        public JsonElement serialize(byte[] bytes, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(Base64.encodeToString(bytes, 2));
        }
    }

    /**
     * Reads an ImageUri from a plain JSON string and writes it back as its raw field, so the value
     * round-trips as that string.
     */
    private static class ImageUriAdapter implements JsonDeserializer<ImageUri>, JsonSerializer<ImageUri> {
        private ImageUriAdapter() {
        }

        @Override // com.google.gson.JsonDeserializer
        public ImageUri deserialize(JsonElement jsonElement, Type typeOfT, JsonDeserializationContext context) {
            String uri = jsonElement.getAsString();
            return new ImageUri(uri);
        }

        @Override // com.google.gson.JsonSerializer
        public JsonElement serialize(ImageUri imageUri, Type typeOfSrc, JsonSerializationContext context) {
            // Delegating to the context serializes raw with the same Gson rules as any other
            // value.
            return context.serialize(imageUri.raw);
        }
    }

    /**
     * Read-only view over one JsonArray; the getters return defaults instead of throwing.
     */
    private static class JsonArrayReader implements JsonArrayView {
        private final JsonArray array;
        private final Gson gson;

        JsonArrayReader(Gson gson, JsonElement element) {
            this.gson = gson;
            // getAsJsonArray throws for a non-array element; in toJsonArray that error is caught
            // and wrapped, so input such as {} fails there.
            this.array = element.getAsJsonArray();
        }

        @Override // mapping.JsonArrayView
        public int getInt(int index) {
            try {
                // Out-of-range indexes and non-numeric values both give 0, so a stored 0 cannot be
                // told apart from a failure.
                return this.array.get(index).getAsInt();
            } catch (RuntimeException unused) {
                return 0;
            }
        }

        @Override // mapping.JsonArrayView
        public String getString(int index) {
            try {
                return this.array.get(index).getAsString();
            } catch (RuntimeException unused) {
                return null;
            }
        }

        @Override // mapping.JsonArrayView
        public JsonObjectView getObject(int index) {
            try {
                // The element is wrapped without checking that it is an object; only an
                // out-of-range index gives null here, and other mismatches surface later in getAs.
                return new JsonObjectReader(this.gson, this.array.get(index));
            } catch (RuntimeException unused) {
                return null;
            }
        }
    }

    private static class JsonObjectReader implements JsonObjectView {
        private final JsonElement element;
        private final Gson gson;

        JsonObjectReader(Gson gson, JsonElement element) {
            this.gson = gson;
            this.element = element;
        }

        @Override // mapping.JsonObjectView
        public Object getAs(Class type) throws JsonMappingException {
            try {
                // Binding goes through the shared Gson, so the byte-array and ImageUri adapters
                // apply to nested fields too.
                return this.gson.fromJson(this.element, type);
            } catch (RuntimeException e1) {
                throw new JsonMappingException(e1);
            }
        }

        @Override // mapping.JsonObjectView
        public String toJson() {
            return this.gson.toJson(this.element);
        }
    }

    private GsonSerializer(Gson gson) {
        this.gson = gson;
    }

    /**
     * Both adapters are registered on one builder, so every view created from this serializer uses
     * them.
     */
    public static GsonSerializer create() {
        GsonBuilder builder = new GsonBuilder().registerTypeAdapter(ImageUri.class, new ImageUriAdapter());
        ByteArrayAdapter byteAdapter = new ByteArrayAdapter();
        Gson gson = builder.registerTypeAdapter(byte[].class, byteAdapter).create();
        return new GsonSerializer(gson);
    }

    @Override // mapping.JsonMapper
    public JsonArrayView toJsonArray(String s) throws JsonMappingException {
        try {
            // Parsing into a JsonElement first lets any JSON text be accepted before the array
            // check in the reader's constructor.
            JsonElement json = this.gson.fromJson(s, JsonElement.class);
            return new JsonArrayReader(this.gson, json);
        } catch (RuntimeException e1) {
            throw new JsonMappingException(e1);
        }
    }

    @Override // mapping.JsonMapper
    public String toJson(Object o) {
        // Serialization is not wrapped, so Gson's runtime errors pass straight to the caller.
        return this.gson.toJson(o);
    }
}
