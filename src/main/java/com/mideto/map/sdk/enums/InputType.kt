/*
 * Names four input kinds: text, number, coordinate and passcode.
 */
package com.mideto.map.sdk.enums

enum class InputType {
    TEXT,
    NUMBER,
    COORDINATE,
    PASSCODE,
}
