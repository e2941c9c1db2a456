/*
 * Callback with two hooks; OrchestratorFactory.create returns its bridge through this type.
 */
package app.navigation.guidance;

public interface OrchestratorCallback {
  void onStop();
  
  void onUpdate(com.google.android.libraries.navigation.internal.sz.b_2 update);
}
