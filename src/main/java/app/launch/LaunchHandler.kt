package app.launch

/** Holds a launch's status (a State once known); StateUtils reads it. */
class LaunchHandler {
    var status: Any? = null
}
