/*
 * Message type holding private flags, an origin, a list of steps and a long timestamp. A single
 * DEFAULT_INSTANCE seeds RouteStateBuilder, and bq answers numbered requests for new instances,
 * builders, the default or a shared parser.
 */
package app.navigation.guidance;

import com.google.android.libraries.navigation.internal.aiz.bc_2;
import com.google.android.libraries.navigation.internal.aiz.bi_2;
import com.google.android.libraries.navigation.internal.aiz.bt;
import com.google.android.libraries.navigation.internal.aiz.cm_2;
import com.google.android.libraries.navigation.internal.aiz.cz;
import com.google.android.libraries.navigation.internal.aiz.dg_2;
import com.google.android.libraries.navigation.internal.aiz.dk_2;

public final class RouteState extends bi_2 implements cz {
  public static final RouteState DEFAULT_INSTANCE;
  
  private int flags;
  
  public com.google.android.libraries.navigation.internal.bx.b_2 origin;
  
  /**
   * Created lazily by bq and then reused; volatile so a value published under the lock is visible
   * to every thread.
   */
  private static volatile dg_2 parser;
  
  public bt steps;
  
  public long timestamp;
  
  static {
    // Class initialization sets DEFAULT_INSTANCE before RouteStateBuilder or bq can read it.
    RouteState routeState = new RouteState();
    DEFAULT_INSTANCE = routeState;
    bi_2.y(RouteState.class, routeState);
  }
  
  /**
   * steps starts as cm_2.a instead of null, so a fresh instance always has a list object.
   */
  private RouteState() {
    this.steps = cm_2.a;
  }
  
  // Generated-message operations, selected by the given method code.
  @Override
  public final Object bq(int paramInt, Object paramObject) {
    // With i = code - 1, code 1 returns byte 1, 3 a dk_2 over a four-entry array, 4 a new
    // RouteState, 5 a builder, 6 the default and 7 the parser; other codes throw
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
                  synchronized (RouteState.class) {
                    // Second check inside the lock stops a racing thread from replacing a parser
                    // another thread already stored.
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
          return new RouteStateBuilder();
        } 
        return new RouteState();
      } 
      Object[] arrayOfObject = new Object[4];
      arrayOfObject[0] = "";
      arrayOfObject[1] = "";
      arrayOfObject[2] = "";
      arrayOfObject[3] = "";
      return new dk_2(DEFAULT_INSTANCE, "", arrayOfObject);
    } 
    return (byte)1;
  }
}
