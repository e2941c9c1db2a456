/*
 * Converts between Gson's streaming JSON and org.json's JSONObject. Reading walks the token stream
 * recursively, with readObject and readArray calling each other for nested values. Writing hands
 * the object's own string form to the writer unchanged.
 */
package net.fennora.carman.utils.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectAdapter extends TypeAdapter<JSONObject> {

	/**
	 * Reads one array by recursing into nested arrays and objects. Strings, numbers, booleans and
	 * nulls are appended in order. Numbers always go through nextDouble, so an integer such as 7
	 * is stored as 7.0.
	 */
	private JSONArray readArray(JsonReader in) throws IOException, JSONException {
		JSONArray array = new JSONArray();
		in.beginArray();
		while (in.hasNext()) {
			JsonToken token = in.peek();
			switch (token) {
			case BEGIN_ARRAY:
				array.put(readArray(in));
				break;
			case END_ARRAY:
				in.endArray();
				break;
			case BEGIN_OBJECT:
				array.put(readObject(in));
				break;
			case END_OBJECT:
				in.endObject();
				return array;
			case NAME:
				in.nextName();
				break;
			case STRING:
				array.put(in.nextString());
				break;
			case NUMBER:
				array.put(in.nextDouble());
				break;
			case BOOLEAN:
				array.put(in.nextBoolean());
				break;
			case NULL:
				in.nextNull();
				array.put(null);
				break;
			default:
				break;

			}
		}
		in.endArray();
		return array;
	}

	/**
	 * Reads one object. tagName keeps the last name read and is used as the key for the value that
	 * follows it. Nested arrays and objects are read by recursion under that key.
	 */
	private JSONObject readObject(JsonReader in) throws IOException, JSONException {
		JSONObject jsonObject = new JSONObject();
		String tagName = null;
		in.beginObject();
		while (in.hasNext()) {
			JsonToken token = in.peek();
			switch (token) {
			case BEGIN_ARRAY:
				jsonObject.put(tagName, readArray(in));
				break;
			case END_ARRAY:
				in.endArray();
				break;
			case BEGIN_OBJECT:
				jsonObject.put(tagName, readObject(in));
				break;
			case END_OBJECT:
				in.endObject();
				return jsonObject;
			case NAME:
				tagName = in.nextName();
				break;
			case STRING:
				jsonObject.put(tagName, in.nextString());
				break;
			case NUMBER:
				jsonObject.put(tagName, in.nextDouble());
				break;
			case BOOLEAN:
				jsonObject.put(tagName, in.nextBoolean());
				break;
			case NULL:
				in.nextNull();
				jsonObject.put(tagName, null);
				break;
			}
		}
		in.endObject();
		return jsonObject;
	}

	@Override
	public JSONObject read(JsonReader in) throws IOException {
		// A JSONException is printed and read returns null instead of throwing; an IOException
		// from the reader still propagates.
		try {
			return readObject(in);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void write(JsonWriter out, JSONObject value) throws IOException {
		try {
			// jsonValue writes the string as raw JSON without re-encoding it. Any exception here,
			// including one from calling toString on a null value, is printed and nothing is
			// written.
			out.jsonValue(value.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
