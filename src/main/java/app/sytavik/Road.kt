/*
 * Holds a road's name, shield image URL, shield label and untyped components.
 */
package app.sytavik

data class Road(
    val components: List<*>,
    val name: String?,
    val shieldUrl: String?,
    val shieldName: String?
)
