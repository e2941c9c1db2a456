/*
 * Keeps one shared EventFactory, created when this class is initialized.
 */
package app.navigation.guidance;

public abstract class EventFactoryHolder {
  public static final EventFactory factory = new EventFactory();
}
