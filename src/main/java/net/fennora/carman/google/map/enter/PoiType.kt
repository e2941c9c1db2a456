/*
 * Enumerates the kinds of saved place, pairing each with an icon drawable and a label string
 * resource, while the @SerializedName values let Gson read and write each constant by its own
 * name. Helpers group the constants and map a localized label back to its constant, which
 * StoragePoiInfo uses to reinterpret NORMAL entries.
 */
package net.fennora.carman.google.map.enter

import android.content.Context
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import net.fennora.carman.google.map.R

@Keep
enum class PoiType(val iconResId: Int, val displayNameRes: Int) {
  
  @SerializedName("HOME") HOME(
    R.drawable.theme_ivi_googlemap_list_ic_home,
    com.mideto.map.language.R.string.sdk_collection_home
  ),
  
  @SerializedName("WORK") WORK(
    R.drawable.theme_ivi_googlemap_list_ic_company,
    com.mideto.map.language.R.string.sdk_collection_company
  ),
  
  @SerializedName("FAVORITE") FAVORITE(
    R.drawable.theme_ivi_googlemap_card_ic_collect,
    R.string.search
  ),
  
  @SerializedName("GAS_STATION") GAS_STATION(
    R.drawable.theme_ivi_googlemap_list_ic_gasstation,
    R.string.search_nearby_gas
  ),
  
  @SerializedName("RESTAURANT") RESTAURANT(
    R.drawable.theme_ivi_googlemap_list_ic_restaurant,
    com.mideto.map.language.R.string.search_nearby_restaurant
  ),
  
  @SerializedName("SUPERMARKET") SUPERMARKET(
    R.drawable.theme_ivi_googlemap_list_ic_supermarket,
    R.string.search_nearby_store
  ),
  
  @SerializedName("COFFEE") COFFEE(
    R.drawable.theme_ivi_googlemap_list_ic_coffee,
    com.mideto.map.language.R.string.search_nearby_coffee
  ),

  @SerializedName("CAR_WASH") CAR_WASH(
    R.drawable.theme_ivi_googlemap_list_ic_carwash,
    R.string.search_nearby_parking
  ),
  
  @SerializedName("SERVICE") SERVICE(
    R.drawable.theme_ivi_googlemap_list_ic_service,
    R.string.poi_type_service
  ),
  
  @SerializedName("LOCATION") LOCATION(
    R.drawable.theme_ivi_googlemap_list_ic_location,
    R.string.search
  ),
  
  @SerializedName("NORMAL") NORMAL(
    R.drawable.theme_ivi_googlemap_list_ic_history,
    R.string.search
  );

  fun getDisplayName(context: Context): String = context.getString(displayNameRes)
  
  fun isHomeOrWork(): Boolean = this == HOME || this == WORK
  
  /**
   * The when has no else branch, so a new constant will not compile until it is placed on one
   * side.
   */
  fun isPoiCategory(): Boolean = when (this) {
    GAS_STATION, RESTAURANT, SUPERMARKET, COFFEE, CAR_WASH, SERVICE -> true
    HOME, WORK, FAVORITE, LOCATION, NORMAL -> false
  }

  companion object {
    // First type whose localized display name equals the given text, or null.
    fun findByDisplayName(context: Context, displayName: String): PoiType? {
      // Entries are searched in declaration order, and FAVORITE, LOCATION and NORMAL all use
      // R.string.search, so a name equal to that string resolves to FAVORITE.
      return entries.find { it.getDisplayName(context) == displayName }
    }
  }
}
