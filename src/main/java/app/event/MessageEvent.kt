/*
 * Wraps an EventType with a Bundle payload that callers fill through chainable setters and read
 * back through matching getters. Each set/get pair shares one fixed key per value kind, so a
 * second setInt overwrites the first. putString, putSerializable, getStringByKey and the keyed
 * getSerializable use keys the caller chooses instead. Each construction logs the type name.
 */
package app.event

import android.os.Bundle
import net.fennora.carman.utils.L
import java.io.Serializable

class MessageEvent(val type: EventType) {

    private val bundle: Bundle

    init {
        L.i("MessageEvent", type.name)
        bundle = Bundle()
    }

    fun getBool(): Boolean {
        return bundle.getBoolean("key_bool")
    }

    /**
     * Bundle returns 0 when key_int was never set, so an unset value cannot be told apart from a
     * stored 0.
     */
    fun getInt(): Int {
        return bundle.getInt("key_int")
    }

    fun getLong(): Long {
        return bundle.getLong("key_long")
    }

    /**
     * The cast to T is unchecked, so a mismatched type surfaces only where the caller uses the
     * result.
     */
    fun <T : Serializable> getSerializable(): T {
        return bundle.getSerializable("key_serializable") as T
    }

    fun <T : Serializable> getSerializable(key: String): T {
        return bundle.getSerializable(key) as T
    }

    /**
     * Equality and hashCode use only the type and ignore the payload, so two events of the same
     * type are equal whatever they carry.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageEvent) return false

        return type == other.type
    }

    fun getString(): String? {
        return bundle.getString("key_string")
    }

    fun getStringByKey(key: String): String? {
        return bundle.getString(key)
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    fun setInt(value: Int): MessageEvent {
        bundle.putInt("key_int", value)
        return this
    }

    fun setLong(value: Long): MessageEvent {
        bundle.putLong("key_long", value)
        return this
    }

    fun setSerializable(value: Serializable): MessageEvent {
        bundle.putSerializable("key_serializable", value)
        return this
    }

    fun setString(value: String): MessageEvent {
        bundle.putString("key_string", value)
        return this
    }

    fun putSerializable(key: String, value: Serializable): MessageEvent {
        bundle.putSerializable(key, value)
        return this
    }

    fun putString(key: String, value: String): MessageEvent {
        bundle.putString(key, value)
        return this
    }

    fun setBool(value: Boolean): MessageEvent {
        bundle.putBoolean("key_bool", value)
        return this
    }

    override fun toString(): String {
        return "MessageEvent(type=$type)"
    }

    companion object
}
