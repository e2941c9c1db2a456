package net.fennora.carman.common.httpapi.model;

/**
 * Data exchanged with the app's backend, as Gson reads and writes it.
 */
public class AcquireRightModel {
    public String function_code;
}
