/*
 * Unchecked exception that carries only a message, passed straight to RuntimeException.
 */
package net.fennora.carman.common.dialog;

public class DialogException extends RuntimeException {

    public DialogException(String msg) {
        super(msg);
    }

}
