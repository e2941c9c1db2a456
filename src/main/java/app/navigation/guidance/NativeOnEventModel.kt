/*
 * Carries the serialized request and route set with their sizes. Equality, hashing and toString
 * all work on array contents rather than array identity.
 */
package app.navigation.guidance

class NativeOnEventModel(
    @JvmField val onEventRequestBytes: ByteArray,
    @JvmField val onEventRequestSerializedSize: Int,
    @JvmField val routeSetBytes: ByteArray?,
    @JvmField val routeSetSerializedSize: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NativeOnEventModel) return false

        // Byte arrays are compared by content.
        if (!onEventRequestBytes.contentEquals(other.onEventRequestBytes)) return false
        if (onEventRequestSerializedSize != other.onEventRequestSerializedSize) return false
        // contentEquals on nullable arrays treats two null route sets as equal, while null against
        // any array is unequal.
        if (!routeSetBytes.contentEquals(other.routeSetBytes)) return false
        return routeSetSerializedSize == other.routeSetSerializedSize
    }

    override fun hashCode(): Int {
        var result = onEventRequestBytes.contentHashCode()
        result = 31 * result + onEventRequestSerializedSize.hashCode()
        // A null route set contributes 0, and the multiplier 31 folds the four fields in a fixed
        // order.
        result = 31 * result + (routeSetBytes?.contentHashCode() ?: 0)
        result = 31 * result + routeSetSerializedSize.hashCode()
        return result
    }

    override fun toString(): String {
        return "NativeOnEventModel(onEventRequestBytes=${onEventRequestBytes.contentToString()}, onEventRequestSerializedSize=$onEventRequestSerializedSize, routeSetBytes=${routeSetBytes.contentToString()}, routeSetSerializedSize=$routeSetSerializedSize)"
    }
}
