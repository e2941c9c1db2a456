package size

/**
 * The size of a home container and of the widgets that fit it (HomeContainer, WidgetView); the
 * home layout shows a widget only in a container whose size the widget lists.
 */
enum class SizeType
