/*
 * Turns DTO lists into UTF-8 JSON bytes and back through a versioned envelope that each subclass
 * builds and parses. Decoding checks the version first, then keeps or drops each record by
 * validity before converting it to a model.
 */
package app.search.serialization

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mapbox.geojson.Point
import logging.logw

internal abstract class RecordSerializer {

    private val gson: Gson = with(GsonBuilder()) {
        registerTypeAdapter(Point::class.java, PointAdapter().nullSafe())
        create()
    }

    protected open fun getGson(): Gson {
        return gson
    }

    protected abstract fun currentVersion(): Int
    protected abstract fun parseEnvelope(data: String): Envelope
    protected abstract fun toEnvelope(records: List<ConvertibleDto>): Envelope

    fun serialize(records: List<ConvertibleDto>): ByteArray {
        val envelope = toEnvelope(records)
        val json = getGson().toJson(envelope)
        return json.toByteArray(Charsets.UTF_8)
    }

    fun deserialize(data: ByteArray, validOnly: Boolean = true): List<Any?> {
        val envelope = parseEnvelope(String(data, Charsets.UTF_8))
        // Only an exact version match is read; any older or newer envelope throws and is not
        // migrated.
        if (envelope.version != currentVersion()) {
            throw IllegalStateException("Unsupported data version " + envelope.version)
        }

        return envelope.getRecords()
            .asSequence()
            .filter {
                // A record is kept when validOnly is false or the record is valid; with two
                // records, one invalid, the default call returns one model and logs one warning.
                val keep = !(validOnly && !it.isValid())
                if (!keep) {
                    logw("$it is not valid. Skipping it")
                }
                keep
            }
            .map { it.toModel() }
            .toList()
    }

    interface Envelope {
        val version: Int

        fun getRecords(): List<ConvertibleDto>
    }
}
