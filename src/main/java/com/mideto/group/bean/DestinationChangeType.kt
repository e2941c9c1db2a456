package com.mideto.group.bean

/** A room's destination was set or changed (EDIT), or cleared (DELETE). */
enum class DestinationChangeType {
    EDIT,
    DELETE
}
