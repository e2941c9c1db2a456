/*
 * Int constants 2 through 6 plus TYPE_UNKNOWN as 1, and toNumber, which turns a constant into a
 * zero-based number.
 */
package app.navigation.guidance;

public abstract class StatusCodes {
  public static final int TYPE_FIVE = 5;
  
  public static final int TYPE_FOUR = 4;
  
  public static final int TYPE_SIX = 6;
  
  public static final int TYPE_THREE = 3;
  
  public static final int TYPE_TWO = 2;
  
  public static final int TYPE_UNKNOWN = 1;
  
  private static final int[] VALUES = new int[] { 2, 3, 4, 5, 6, 1 };
  
  /**
   * 0 throws NullPointerException and TYPE_UNKNOWN throws IllegalArgumentException; any other n
   * maps to n - 2, so TYPE_TWO gives 0 and TYPE_SIX gives 4.
   */
  public static int toNumber(int paramInt) {
    if (paramInt != 0) {
      if (paramInt != 1)
        return paramInt - 2; 
      throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
    } 
    throw null;
  }
}
