/*
 * Converts a point to and from a JSON array of two numbers for the record serializer's Gson.
 * Writing and reading each pass a one-item callback to shared helpers that open and close the
 * array.
 */
package app.search.serialization

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.mapbox.geojson.Point

/**
 * Stores a [Point] as a JSON array of `[longitude, latitude]`.
 */
internal class PointAdapter : TypeAdapter<Point>() {

    override fun write(writer: JsonWriter, point: Point?) {
        // Nulls never reach this when the adapter is wrapped with nullSafe, as the serializer
        // does; an unwrapped null throws here.
        checkNotNull(point)
        writeArray(writer, PointWriter(point)::writePoint)
    }

    override fun read(reader: JsonReader): Point {
        return readFromArray(reader, PointReader::readPoint)
    }

    private object PointReader {

        /**
         * Kotlin evaluates arguments left to right, so the first number is the longitude, matching
         * the write order; [10.5, 20.1] gives longitude 10.5.
         */
        fun readPoint(reader: JsonReader) =
            Point.fromLngLat(reader.nextDouble(), reader.nextDouble())
    }

    private class PointWriter(private val point: Point) {

        fun writePoint(writer: JsonWriter) {
            writer.value(point.longitude())
            writer.value(point.latitude())
        }
    }

    private companion object ArrayIo {

        fun writeArray(writer: JsonWriter, writeItem: (JsonWriter) -> Unit) {
            writer.beginArray()
            writeItem(writer)
            writer.endArray()
        }

        fun <T> readFromArray(reader: JsonReader, readItem: (JsonReader) -> T): T {
            reader.beginArray()
            val result = readItem(reader)
            reader.endArray()

            return result
        }
    }
}
