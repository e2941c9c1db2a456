/*
 * Three skin choices: automatic, light or dark.
 */
package com.mideto.map.sdk.enums

enum class SkinType {

    AUTOMATIC,

    LIGHT,

    DARK,
}
