/*
 * Builder for StepInfo, always seeded from StepInfo.DEFAULT_INSTANCE.
 */
package app.navigation.guidance;

import com.google.android.libraries.navigation.internal.aiz.bb_2;
import com.google.android.libraries.navigation.internal.aiz.cz;

public final class StepInfoBuilder extends bb_2 implements cz {
  public StepInfoBuilder() {
    super(StepInfo.DEFAULT_INSTANCE);
  }
}
