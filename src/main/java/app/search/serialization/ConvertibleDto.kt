package app.search.serialization

/** A stored record that turns back into its model; RecordSerializer skips the invalid ones. */
internal interface ConvertibleDto {
    fun toModel(): Any?

    fun isValid(): Boolean
}
