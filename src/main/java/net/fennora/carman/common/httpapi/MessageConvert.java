package net.fennora.carman.common.httpapi;

/**
 * Turns the backend's error code and message into the text shown to the user; empty keeps the
 * backend's message.
 */
public interface MessageConvert {
    String convertMessage(int code, String message);
}
