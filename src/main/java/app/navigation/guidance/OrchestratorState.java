/*
 * Message type holding a config, a StepInfo step and an int version. One shared DEFAULT_INSTANCE
 * seeds every OrchestratorStateBuilder, and bq hands out new instances, builders, the default
 * instance or a lazily built parser on request.
 */
package app.navigation.guidance;

import com.google.android.libraries.navigation.internal.ahn.ag_2;
import com.google.android.libraries.navigation.internal.aiz.bc_2;
import com.google.android.libraries.navigation.internal.aiz.bi_2;
import com.google.android.libraries.navigation.internal.aiz.cz;
import com.google.android.libraries.navigation.internal.aiz.dg_2;
import com.google.android.libraries.navigation.internal.aiz.dk_2;

public final class OrchestratorState extends bi_2 implements cz {
  public static final OrchestratorState DEFAULT_INSTANCE;
  
  public ag_2 config;
  
  /**
   * Built at most once under the class lock; volatile so other threads see a fully constructed
   * value.
   */
  private static volatile dg_2 parser;
  
  public StepInfo step;
  
  public int version;
  
  static {
    // Runs at class initialization, so DEFAULT_INSTANCE exists before any builder constructor
    // reads it.
    OrchestratorState orchestratorState = new OrchestratorState();
    DEFAULT_INSTANCE = orchestratorState;
    bi_2.y(OrchestratorState.class, orchestratorState);
  }
  
  private OrchestratorState() {}
  
  // Generated-message operations, selected by the given method code.
  @Override
  public final Object bq(int paramInt, Object paramObject) {
    // After subtracting one, code 1 gives byte 1, 3 a dk_2 over DEFAULT_INSTANCE, 4 a new
    // instance, 5 a new builder, 6 DEFAULT_INSTANCE and 7 the parser; 2 or any other code hits
    // throw null, a NullPointerException.
    int i = paramInt - 1;
    if (i != 0) {
      if (i != 2) {
        if (i != 3) {
          if (i != 4) {
            if (i != 5) {
              if (i == 6) {
                dg_2 result = parser;
                if (result == null)
                  synchronized (OrchestratorState.class) {
                    // Re-read under the lock so two threads that both saw null still end up
                    // sharing one bc_2.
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
          return new OrchestratorStateBuilder();
        } 
        return new OrchestratorState();
      } 
      Object[] arrayOfObject = new Object[3];
      arrayOfObject[0] = "";
      arrayOfObject[1] = "";
      arrayOfObject[2] = "";
      return new dk_2(DEFAULT_INSTANCE, "", arrayOfObject);
    } 
    return (byte)1;
  }
}
