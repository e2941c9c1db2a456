package preinit;

/**
 * The status holder that EcManager.getStatusHolder answers (none in this app: it returns null).
 */
public class StatusHolder {
}
