package com.mideto.map.sdk.enums

/**
 * The label languages that the offline map's tiles carry, by their name_ suffix.
 */
enum class OsmLanguage(val value: String) {
    English("en"),
    Chinese("zh"),
    Chinese_T("zh-Hant"),
    Japanese("ja"),
    Korean("ko"),
    German("de"),
    French("fr"),
    Spanish("es"),
    Italian("it"),
    Russian("ru"),
}
