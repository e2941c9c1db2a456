package util;

/**
 * Helpers for creating and rethrowing exceptions.
 */

public abstract class Exceptions {


    public static final Throwable NO_FURTHER_EXCEPTIONS = new NoStackThrowable();

    /**
     * Create a NullPointerException with an additional message.
     *
     * @param message the message
     * @return the exception
     */
    public static NullPointerException nullPointer(String message) {
        return new NullPointerException(nullMessage(message));
    }

    public static String nullMessage(String message) {
        return message + " Null values are generally not allowed in 3.x operators and sources.";
    }

    /**
     * Rethrows errors; returns runtime exceptions as they are and wraps checked ones.
     */
    public static RuntimeException propagate(Throwable t) {
        if (t instanceof Error) {
            throw (Error) t;
        }
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        }
        return new RuntimeException(t);
    }

    static final class NoStackThrowable extends Throwable {
        private static final long serialVersionUID = -4649703670690200604L;

        NoStackThrowable() {
            super("No further exceptions");
        }

        @Override
        public Throwable fillInStackTrace() {
            // skips capturing the stack trace
            return this;
        }
    }
}
