/*
 * Wraps one private, mutable context of any type, and data-class equality compares it.
 */
package app.api

data class ApiRequest(

    private var context: Any?
)
