package qf

/**
 * A host's check before a guarded step (MapManager.annotationCallback): handed the state, its
 * message and the step, it decides whether and when the step runs.
 */
interface q_2 {
    operator fun invoke(state: Boolean, message: String?, doNext: () -> Unit)
}
