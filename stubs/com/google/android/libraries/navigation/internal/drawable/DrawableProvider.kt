// Stand-in for the Google Navigation SDK's drawable values (not served): a DrawableProvider is a
// value that makes a Drawable for a Context and is equal to another built from the same arguments.
// Only the members that the SDK's rewritten internals in this tree call.
package com.google.android.libraries.navigation.internal.drawable

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper

/** The arguments that a value is built from; they make its equality. */
typealias Args = Array<Any?>

abstract class DrawableProvider(vararg args: Any?) {
    private val args: List<Any?> = args.map { if (it is Array<*>) it.toList() else it }

    abstract fun createDrawable(context: Context): Drawable

    override fun equals(other: Any?): Boolean =
        other is DrawableProvider && other.javaClass == javaClass && other.args == args

    override fun hashCode(): Int = javaClass.hashCode() * 31 + args.hashCode()
}

/** A length that resolves to pixels for a Context. */
abstract class Dimension {
    abstract fun resolve(context: Context): Int

    open fun resolveOffset(context: Context): Int = resolve(context)
}

/** A length in density-independent pixels. */
class Dp private constructor(val value: Double) : Dimension() {
    override fun resolve(context: Context): Int =
        Math.round(value * context.resources.displayMetrics.density).toInt()

    override fun equals(other: Any?): Boolean = other is Dp && other.value == value

    override fun hashCode(): Int = value.hashCode()

    companion object {
        @JvmStatic fun of(value: Number): Dp = Dp(value.toDouble())

        @JvmStatic fun dp(value: Double): Dp = Dp(value)
    }
}

/** A drawable resource by its id. */
class ResourceId(val resId: Int) : DrawableProvider(resId) {
    override fun createDrawable(context: Context): Drawable =
        checkNotNull(androidx.appcompat.content.res.AppCompatResources.getDrawable(context, resId))

    companion object {
        @JvmStatic fun of(resId: Int): ResourceId = ResourceId(resId)
    }
}

/** A shape that a shape drawable fills. */
abstract class ShapeValue(args: Args) : DrawableProvider(args)

/** An oval; it draws as a filled oval of the default colour. */
class OvalShapeValue(args: Args) : ShapeValue(args) {
    override fun createDrawable(context: Context): Drawable =
        android.graphics.drawable.ShapeDrawable(android.graphics.drawable.shapes.OvalShape())
}

/** Wraps a drawable whose level is set and keeps that level. */
class LevelDrawable(drawable: Drawable) : DrawableWrapper(drawable)
