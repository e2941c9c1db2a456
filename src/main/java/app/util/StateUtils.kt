/*
 * Falls back to State.DEFAULT when status is null or is not a State.
 */
package app.util

import app.launch.LaunchHandler
import app.state.State

fun LaunchHandler.asStateOrDefault(): State {
    return this.status as? State ?: State.DEFAULT
}
