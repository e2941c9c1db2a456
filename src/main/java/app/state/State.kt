package app.state

/** A launch's state; DEFAULT when none is known. */
enum class State {
    DEFAULT
}
