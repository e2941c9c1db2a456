// Stand-in for the Mapbox Maps SDK's style Expression (not served): an expression of the style
// spec, kept as its JSON (["operator", args...] or a literal), built through its builders.
package com.mapbox.maps.extension.style.expressions.generated

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

class Expression private constructor(internal val json: JsonElement) : com.mapbox.bindgen.Value(json, true) {

    fun toJson(): String = json.toString()

    override fun toString() = toJson()

    override fun equals(other: Any?) = other is Expression && other.json == json

    override fun hashCode() = json.hashCode()

    /** Builds ["operator", args...]; each call adds an argument. */
    open class ExpressionBuilder(private val operator: String) {
        internal val arguments = mutableListOf<Expression>()

        fun addArgument(expression: Expression) = apply { arguments.add(expression) }

        fun literal(value: String) = addArgument(Expression(JsonPrimitive(value)))
        fun literal(value: Double) = addArgument(Expression(JsonPrimitive(value)))
        fun literal(value: Long) = addArgument(Expression(JsonPrimitive(value)))
        fun literal(value: Boolean) = addArgument(Expression(JsonPrimitive(value)))
        fun literal(value: List<Any>) = addArgument(literalOf(value))

        fun get(key: String) = addArgument(Expression.get(key))
        fun get(block: ExpressionBuilder.() -> Unit) = addArgument(ExpressionBuilder("get").apply(block).build())
        fun zoom() = addArgument(Expression(JsonArray().apply { add("zoom") }))
        fun lineProgress() = addArgument(Expression(JsonArray().apply { add("line-progress") }))
        fun rgba(block: ExpressionBuilder.() -> Unit) = addArgument(ExpressionBuilder("rgba").apply(block).build())
        fun rgb(block: ExpressionBuilder.() -> Unit) = addArgument(ExpressionBuilder("rgb").apply(block).build())
        fun string(block: ExpressionBuilder.() -> Unit) = addArgument(ExpressionBuilder("string").apply(block).build())
        fun number(block: ExpressionBuilder.() -> Unit) = addArgument(ExpressionBuilder("number").apply(block).build())
        fun toColor(block: ExpressionBuilder.() -> Unit) = addArgument(ExpressionBuilder("to-color").apply(block).build())
        fun match(block: ExpressionBuilder.() -> Unit) = addArgument(ExpressionBuilder("match").apply(block).build())
        fun interpolate(block: InterpolatorBuilder.() -> Unit) = addArgument(InterpolatorBuilder("interpolate").apply(block).build())

        /** A stop's input and output go straight into the enclosing expression. */
        fun stop(block: ExpressionBuilder.() -> Unit) = apply { arguments.addAll(ExpressionBuilder("stop").apply(block).arguments) }

        open fun build(): Expression = Expression(JsonArray().apply {
            add(operator)
            arguments.forEach { add(it.json) }
        })
    }

    /** An interpolate expression: its kind (linear, exponential), its input and its stops. */
    class InterpolatorBuilder(operator: String) : ExpressionBuilder(operator) {
        fun linear() = addArgument(Expression(JsonArray().apply { add("linear") }))
        fun exponential(block: ExpressionBuilder.() -> Unit) =
            addArgument(Expression(JsonArray().apply {
                add("exponential")
                ExpressionBuilder("exponential").apply(block).arguments.forEach { add(it.json) }
            }))
    }

    companion object {
        @JvmStatic
        fun fromRaw(json: String): Expression = Expression(JsonParser.parseString(json))

        @JvmStatic
        fun get(key: String): Expression = Expression(JsonArray().apply { add("get"); add(key) })

        @JvmStatic
        fun literal(value: String): Expression = Expression(JsonPrimitive(value))

        @JvmStatic
        fun literal(value: Double): Expression = Expression(JsonPrimitive(value))

        @JvmStatic
        fun literal(value: Boolean): Expression = Expression(JsonPrimitive(value))

        /** A plain style value: a list is wrapped in ["literal", [...]] as the style spec asks. */
        internal fun literalOf(value: Any?): Expression = when (value) {
            null -> Expression(JsonNull.INSTANCE)
            is Expression -> value
            is JsonElement -> value.let { if (it.isJsonArray) Expression(JsonArray().apply { add("literal"); add(it) }) else Expression(it) }
            is String -> Expression(JsonPrimitive(value))
            is Number -> Expression(JsonPrimitive(value))
            is Boolean -> Expression(JsonPrimitive(value))
            is Enum<*> -> Expression(JsonPrimitive(value.name.lowercase()))
            is List<*> -> Expression(JsonArray().apply {
                add("literal")
                add(JsonArray().apply { value.forEach { add(literalOf(it).json) } })
            })
            else -> Expression(JsonPrimitive(value.toString()))
        }

        internal fun plain(value: JsonElement): Any? = when {
            value.isJsonPrimitive && value.asJsonPrimitive.isString -> value.asString
            value.isJsonPrimitive && value.asJsonPrimitive.isBoolean -> value.asBoolean
            value.isJsonPrimitive -> value.asDouble
            else -> Expression(value)
        }
    }
}
