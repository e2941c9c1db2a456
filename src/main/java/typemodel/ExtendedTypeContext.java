/*
 * Type-system context that also reports whether checks run in strict mode.
 */
package typemodel;

public interface ExtendedTypeContext extends TypeSystemContext {
    boolean isStrictContext();
}
