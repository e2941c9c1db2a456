/*
 * Implementers must supply setStatusCode, and both text setters default to doing nothing.
 */
package net.fennora.carman.view;

public interface ConnectHintView {

    default void setConnectHintText(String text) {

    }

    default void setActionText(String text) {

    }

    void setStatusCode(int statusCode);
}
