/*
 * Implements f_2 so that each a() call returns a new ObjectStore.
 */
package app.navigation.guidance;

import com.google.android.libraries.navigation.internal.akl.f_2;

public final class EventFactory implements f_2 {
  @Override
  public final Object a() {
    return new ObjectStore();
  }
}
