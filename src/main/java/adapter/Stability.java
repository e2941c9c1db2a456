/*
 * Enum with exactly two constants, STABLE and UNSTABLE, and no other members.
 */
package adapter;

public enum Stability {

  STABLE,

  UNSTABLE;

}
