package preinit;

/**
 * The status info that EcManager.getStatusInfo answers (none in this app: it returns null).
 */
public class StatusInfo {
}
