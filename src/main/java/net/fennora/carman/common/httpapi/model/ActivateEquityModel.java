package net.fennora.carman.common.httpapi.model;

/**
 * Data exchanged with the app's backend, as Gson reads and writes it.
 */
public class ActivateEquityModel {
    public String device_id;
    public String[] function_codes;
}
