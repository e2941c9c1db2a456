/*
 * A parcelable room model. The room's destination is kept both as an object and as a JSON string
 * in dest, and the setter keeps the two in sync. The getter rebuilds the object from the string
 * after unparceling. Radio info is parsed from the params JSON on demand. Equality and hash use
 * only roomId, so two groups with the same id count as equal even if their names differ.
 */
package com.mideto.group.bean

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import org.json.JSONObject

@Parcelize
data class Group(
        //房间ID
        val roomId: Long,
        /**房间名字*/
        var name: String = "",
        /**房间加入类型*/
        var joinType: JoinType = JoinType.ALLIN,
        //房间密码
        var joinPasswd: String? = "",
        /**房间扩展信息*/
        var params: String? = null
) : Parcelable {
    /**
     * A serialized backup of destination, and the only form of it that is parceled. An empty
     * string means no destination.
     */
    private var dest: String? = ""

    var destination: GroupDestination? = null
        set(value) {
            dest = value?.toRequestJsonString() ?: ""
            field = value
        }
        get() {
            // Parses lazily and caches the result in the field. If parsing fails, the getter
            // returns null and leaves the field empty, so the next access tries to parse again.
            if (field == null && !dest.isNullOrEmpty()) {
                field = try {
                    GroupDestination.convertInstance(JSONObject(
                            dest!!
                    ))
                } catch (e: Exception) {
                    null
                }
            }
            return field
        }

    /**
     * Recomputed on each access. Missing keys are not errors: optDouble gives NaN and optInt gives
     * 0, so params of "{}" yields GroupRadioInfo(NaN, 0). Malformed JSON yields null.
     */
    val groupRadioInfo: GroupRadioInfo?
        get() {
            return try {
                if (params.isNullOrEmpty()) return null
                val jsonObj = JSONObject(params!!)
                val radioFrequency = jsonObj.optDouble("radioFrequency")
                val colorCode = jsonObj.optInt("colorCode")
                GroupRadioInfo(radioFrequency, colorCode)
            } catch (e: Exception) {
                null
            }
        }

    /**
     * Only roomId is compared, which overrides the data-class equality over all constructor
     * fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Group

        if (roomId != other.roomId) return false

        return true
    }

    override fun hashCode(): Int {
        return roomId.hashCode()
    }

    override fun toString(): String {
        return "Group(roomId=$roomId, name=$name, joinType=$joinType, joinPasswd=$joinPasswd, params=$params)"
    }

    /**
     * create must read values in exactly the order write writes them. dest goes last and is
     * restored after construction, so the destination object is rebuilt from it on first access.
     */
    companion object : Parceler<Group> {
        override fun Group.write(parcel: Parcel, flags: Int) {
            parcel.writeLong(roomId)
            parcel.writeString(name)
            parcel.writeValue(joinType)
            parcel.writeString(joinPasswd)
            parcel.writeString(params)
            parcel.writeString(dest)
        }

        override fun create(parcel: Parcel): Group {
            return Group(
                    parcel.readLong(),
                    parcel.readString() ?: "",
                    parcel.readValue(JoinType::class.java.classLoader) as JoinType,
                    parcel.readString(),
                    parcel.readString()
            ).apply { dest = parcel.readString() }
        }
    }
}
