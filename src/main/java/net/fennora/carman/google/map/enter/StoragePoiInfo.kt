/*
 * Holds one saved place with coordinates, label, address, distance and PoiType, and resolves its
 * effective type and label against a Context. A NORMAL entry with a non-empty name stands for
 * another type when that name matches a type's localized label.
 */
package net.fennora.carman.google.map.enter

import android.content.Context
import androidx.annotation.Keep

@Keep
data class StoragePoiInfo(
    var id: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    var name: String = "",
    var address: String = "",
    var distance: Int = 0,
    val type: PoiType = PoiType.NORMAL
) {
    /**
     * Only the id is set; coordinates stay 0.0, strings empty and type NORMAL.
     */
    constructor(id: String) : this() {
        this.id = id
    }

    // A NORMAL entry whose name matches a type's display name is treated as that type.
    fun getActualTypeByName(context: Context): PoiType {
        if (this.type == PoiType.NORMAL && name.isNotEmpty()) {
            PoiType.findByDisplayName(context, name)?.let { return it }
        }
        return type
    }
    
    fun getDisplayText(context: Context): String {
        // Only NORMAL entries show their own name; a HOME entry named "Gym" still shows the
        // localized home label.
        if (this.type == PoiType.NORMAL && name.isNotEmpty()) {
            return name
        }
        return this.type.getDisplayName(context)
    }
    
    val iconResId: Int
        get() = this.type.iconResId
    
    fun isOfType(context: Context, expectedType: PoiType): Boolean {
        return this.type == expectedType || 
               (this.type == PoiType.NORMAL && getActualTypeByName(context) == expectedType)
    }

    fun isPoiCategory(context: Context) : Boolean{
        if (this.type === PoiType.NORMAL && name.isNotEmpty()) {
            // Comparing with true turns a null lookup, where no label matches, into false.
            return PoiType.findByDisplayName(context, name)?.isPoiCategory() == true
        }
        return this.type.isPoiCategory()
    }
}
