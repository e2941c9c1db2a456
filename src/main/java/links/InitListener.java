package links;

/**
 * Told when the SDK's managers are set up.
 */
public interface InitListener {
}
