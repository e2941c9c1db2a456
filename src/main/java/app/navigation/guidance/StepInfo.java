/*
 * Message type for one step: start and end indexes, an enabled flag, a label, nested steps and a
 * timestamp. DEFAULT_INSTANCE seeds StepInfoBuilder, OrchestratorState holds one as its step, and
 * bq serves new instances, builders, the default or a shared parser.
 */
package app.navigation.guidance;

import com.google.android.libraries.navigation.internal.aiz.bc_2;
import com.google.android.libraries.navigation.internal.aiz.bi_2;
import com.google.android.libraries.navigation.internal.aiz.bt;
import com.google.android.libraries.navigation.internal.aiz.cm_2;
import com.google.android.libraries.navigation.internal.aiz.cz;
import com.google.android.libraries.navigation.internal.aiz.dg_2;
import com.google.android.libraries.navigation.internal.aiz.dk_2;

public final class StepInfo extends bi_2 implements cz {
  public static final StepInfo DEFAULT_INSTANCE;
  
  /**
   * Lazily set once by bq under the class lock and read without locking afterwards, which volatile
   * makes visible across threads.
   */
  private static volatile dg_2 parser;
  
  public int endIndex;
  
  public boolean enabled;
  
  public String label;
  
  public bt steps;
  
  public int startIndex;
  
  public long timestamp;
  
  static {
    // Created during class initialization, before StepInfoBuilder's constructor can read
    // DEFAULT_INSTANCE.
    StepInfo stepInfo = new StepInfo();
    DEFAULT_INSTANCE = stepInfo;
    bi_2.y(StepInfo.class, stepInfo);
  }
  
  /**
   * label and steps start non-null, so readers of a new StepInfo need no null check on either.
   */
  private StepInfo() {
    this.label = "";
    this.steps = cm_2.a;
  }
  
  // Generated-message operations, selected by the given method code.
  @Override
  public final Object bq(int paramInt, Object paramObject) {
    // Subtracting one first, code 1 returns byte 1, 3 a dk_2 over a six-entry array, 4 a new
    // StepInfo, 5 a builder, 6 DEFAULT_INSTANCE and 7 the parser; anything else throws
    // NullPointerException.
    int i = paramInt - 1;
    if (i != 0) {
      if (i != 2) {
        if (i != 3) {
          if (i != 4) {
            if (i != 5) {
              if (i == 6) {
                dg_2 result = parser;
                if (result == null)
                  synchronized (StepInfo.class) {
                    // Checked again while holding the lock so concurrent first calls create only
                    // one bc_2.
                    result = parser;
                    if (result == null) {
                      result = new bc_2(DEFAULT_INSTANCE);
                      parser = result;
                    } 
                  }  
                return result;
              } 
              throw null;
            } 
            return DEFAULT_INSTANCE;
          } 
          return new StepInfoBuilder();
        } 
        return new StepInfo();
      } 
      Object[] arrayOfObject = new Object[6];
      arrayOfObject[0] = "";
      arrayOfObject[1] = "";
      arrayOfObject[2] = "";
      arrayOfObject[3] = "";
      arrayOfObject[4] = "";
      arrayOfObject[5] = "";
      return new dk_2(DEFAULT_INSTANCE, "", arrayOfObject);
    } 
    return (byte)1;
  }
}
