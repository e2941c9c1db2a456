/*
 * Parcelable pairing of a radio frequency with its color code.
 */
package com.mideto.group.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GroupRadioInfo(
    val radioFrequency: Double,
    val colorCode: Int
) : Parcelable
