package com.google.android.libraries.navigation.internal.content

import com.google.android.libraries.navigation.internal.alpha.AlphaLevels
import com.google.android.libraries.navigation.internal.drawable.AlphaValue
import com.google.android.libraries.navigation.internal.drawable.ColorOps
import com.google.android.libraries.navigation.internal.drawable.ColorValue
import com.google.android.libraries.navigation.internal.drawable.ResourceId

/**
 * Applies the standard content opacity to a color.
 *
 * @param contentColor The color to apply the opacity to.
 */
fun applyContentAlpha(contentColor: ColorValue): ColorValue {
    // The cast throws if the CONTENT entry is not an AlphaValue.
    return ColorOps.alphaColor(
        contentColor,
        ResourceId.ALPHA_VALUES.get(AlphaLevels.CONTENT) as AlphaValue)
    
}
