/*
 * Keeps one shared JniBridgeFactory, created when this class is initialized.
 */
package app.navigation.guidance;

public abstract class JniBridgeFactoryHolder {
  public static final JniBridgeFactory factory = new JniBridgeFactory();
}
