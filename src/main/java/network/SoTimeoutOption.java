package network;

/**
 * The timeout options of a car link socket. Callers pass none yet (null), so the sockets keep
 * the system's defaults.
 */
public class SoTimeoutOption {
}
