package types;

/**
 * Where a type's captured and flexible forms are kept.
 */
public interface CallbackRegistry {
    /**
     * A flexible type: a lower and an upper bound that a platform type may be read as.
     */
    interface Callback {
    }
}
