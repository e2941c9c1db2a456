/*
 * Converts JSON payloads from socket events into the app's broadcast and notification beans, with
 * one static parser per message type. Each parser creates an empty bean and copies fields with
 * org.json opt accessors. A missing key therefore yields 0 for longs, an empty string for strings
 * and NaN for doubles rather than an exception. Two parsers call enum valueOf on a string field,
 * and there a missing or unknown value throws to the caller.
 */
package com.mideto.group.core.socket

import geo.GeoHash

import android.location.Location
import android.location.LocationManager

import com.mideto.group.bean.DestinationChangeType
import com.mideto.group.bean.GroupDestination
import com.mideto.group.bean.GroupUser
import com.mideto.group.bean.JoinType
import com.mideto.group.bean.socket.bcst.GroupDestinationChangedBcst
import com.mideto.group.bean.socket.bcst.GroupNameChangedBcst
import com.mideto.group.bean.socket.bcst.GroupParamsChangedBcst
import com.mideto.group.bean.socket.bcst.GroupPasswordChangedBcst
import com.mideto.group.bean.socket.bcst.MemberLocationSharingBcst
import com.mideto.group.bean.socket.bcst.MemberReportLocationBcst
import com.mideto.group.bean.socket.bcst.MemberSettingChangedBcst
import com.mideto.group.bean.socket.bcst.MemberStatusBcst
import com.mideto.group.bean.socket.ntf.DisconnectNtf

import org.json.JSONObject

class ParseUtil {
    companion object {
        fun parseDestinationChangedBcst(json: JSONObject): GroupDestinationChangedBcst {
            val bcst = GroupDestinationChangedBcst()
            bcst.roomId = json.optLong("roomId")
            bcst.userId = json.optLong("userId")

            // A missing type gives an empty string, which matches no constant, so valueOf throws
            // IllegalArgumentException. The value must equal a DestinationChangeType name exactly,
            // case included.
            bcst.type = json.optString("type").run { DestinationChangeType.valueOf(this) }
            try {
                // optString also returns a nested object as its JSON text, so dest may arrive
                // either as an object or as an encoded string, and both are reparsed here. A parse
                // failure is logged and leaves dest unset.
                val destStr = json.optString("dest")
                if (destStr.isNotEmpty()) {
                    bcst.dest = GroupDestination.convertInstance(JSONObject(destStr))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return bcst
        }

        fun parseDisconnectNtf(json: JSONObject): DisconnectNtf {
            val ntf = DisconnectNtf()
            ntf.userId = json.optLong("userId")
            ntf.type = json.optString("type")
            return ntf
        }

        /**
         * locationSharing comes from the caller, not from the payload. The user block is optional,
         * and groupUser stays unset when it is absent.
         */
        fun parseLocationSharingBcst(json: JSONObject, locationSharing: Long): MemberLocationSharingBcst {
            val bcst = MemberLocationSharingBcst()
            json.optJSONObject("user")?.also { userJson ->
                val user = GroupUser()
                user.userId = userJson.optLong("userId")
                user.nickName = userJson.optString("nickName")
                user.avatar = userJson.optString("avatar")
                bcst.groupUser = user
            }
            bcst.locationSharing = locationSharing
            return bcst
        }

        fun parseMemberSettingChangedBcst(json: JSONObject): MemberSettingChangedBcst {
            val bcst = MemberSettingChangedBcst()
            bcst.userId = json.optLong("userId")
            bcst.nickName = json.optString("nickName")
            bcst.avatar = json.optString("avatar")
            return bcst
        }

        fun parseMemberStatusBcst(json: JSONObject): MemberStatusBcst {
            val bcst = MemberStatusBcst()
            json.optJSONObject("user")?.also { userJson ->
                val user = GroupUser()
                user.userId = userJson.optLong("userId")
                user.nickName = userJson.optString("nickName")
                user.avatar = userJson.optString("avatar")
                bcst.groupUser = user
            }
            // Without roomInfo the bean returns early with roomId unset, though groupUser may
            // already be filled.
            val roomInfo = json.optJSONObject("roomInfo") ?: return bcst
            bcst.roomId = roomInfo.optLong("roomId")
            return bcst
        }

        fun parseNameChangedBcst(json: JSONObject): GroupNameChangedBcst {
            val bcst = GroupNameChangedBcst()
            bcst.roomId = json.optLong("roomId")
            bcst.userId = json.optLong("userId")
            bcst.name = json.optString("name")
            return bcst
        }

        fun parseParamsChangedBcst(json: JSONObject): GroupParamsChangedBcst {
            val bcst = GroupParamsChangedBcst()
            bcst.roomId = json.optLong("roomId")
            bcst.userId = json.optLong("userId")
            bcst.params = json.optString("params")
            return bcst
        }

        fun parsePasswordChangedBcst(json: JSONObject): GroupPasswordChangedBcst {
            val bcst = GroupPasswordChangedBcst()
            bcst.roomId = json.optLong("roomId")
            // Same rule as the destination type: joinType must name a JoinType constant or valueOf
            // throws.
            bcst.joinType = json.optString("joinType").run { JoinType.valueOf(this) }
            bcst.joinPasswd = json.optString("joinPasswd")
            return bcst
        }

        /**
         * Location reports use one-letter keys: u is the user id, l a geohash string, d the
         * bearing and s the speed.
         */
        fun parseReportLocationBcst(json: JSONObject): MemberReportLocationBcst {
            val bcst = MemberReportLocationBcst()
            val userId = json.optLong("u")
            val geoHash = json.optString("l")
            val bearing = json.optDouble("d")
            val speed = json.optDouble("s")
            val location = Location(LocationManager.GPS_PROVIDER)
            // When decode returns null, latitude and longitude stay at Location's 0.0 defaults.
            GeoHash.decode(geoHash)?.also {
                location.latitude = it.latitude()
                location.longitude = it.longitude()
            }
            // The doubles are narrowed to Float for Location; for example, s = 3.5 becomes 3.5f. A
            // missing s arrives as NaN and is stored as Float.NaN.
            location.bearing = bearing.toFloat()
            location.speed = speed.toFloat()
            bcst.userId = userId
            bcst.location = location
            return bcst
        }
    }
}
